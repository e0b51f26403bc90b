package com.lormedex.calridex.call

// 用于关闭IM前结束页面
class EmptyModelJ {

}
