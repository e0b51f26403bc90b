package com.lormedex.calridex.main.model

/** 关注页的一次结果：整个列表（标题、主播、占位），是否为刷新，是否没有更多 */
class MainListState(val isRefresh: Boolean, val items: List<Any>, val noMore: Boolean)
