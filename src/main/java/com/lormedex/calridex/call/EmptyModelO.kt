package com.lormedex.calridex.call

// 跳转充值页面 不关闭直播相关页面
class EmptyModelO {

}
