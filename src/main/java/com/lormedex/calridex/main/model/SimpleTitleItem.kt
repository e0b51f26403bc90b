package com.lormedex.calridex.main.model

/** 主页标题Item：type 0 为直播标题，其余为推荐标题 */
class SimpleTitleItem(val type: Int)
