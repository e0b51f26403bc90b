package com.lormedex.calridex.call

// 刷新Message页面(messgae,callLog)
class EmptyModelR {

}
