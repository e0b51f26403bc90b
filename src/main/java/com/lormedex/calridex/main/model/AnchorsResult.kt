package com.lormedex.calridex.main.model

import com.lormedex.calridex.model.AnchorBean

/** 直播列表的一次结果：整个列表，是否为刷新，是否没有更多 */
class AnchorsResult(val isRefresh: Boolean, val anchors: List<AnchorBean>, val noMore: Boolean)
