package com.lormedex.calridex.live.model.http

/**
 * 直播间最近观看列表
 *
 */
class GetLiveAudiences {
    /**
     * 送礼物贡献用户列表
     */
    var lists: List<LiveAudience>? = null

    /**
     * 观看人总数
     */
    var num: String? = null
}
