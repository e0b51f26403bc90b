package com.lormedex.calridex.main.model

/** 关注页列表的一次加载结果：整个列表（标题、占位、主播），是否为刷新，是否已无更多 */
class MainListState(val isRefresh: Boolean, val items: List<Any>, val noMore: Boolean)
