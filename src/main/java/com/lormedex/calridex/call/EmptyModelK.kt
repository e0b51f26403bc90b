package com.lormedex.calridex.call

// 清除红点
class EmptyModelK {
}
