/*
 * One viewer entry in a live room's audience list, as held in GetLiveAudiences.lists; every field
 * is mutable and nullable except guardType (default -1) and isGuard (default false).
 */
package com.lormedex.calridex.live.model.http

class LiveAudience {

    /**
     * 用户id
     */
    var uid: String? = null

    var headPicFrame: String? = null

    /**
     * 用户头像
     */
    var headPic: String? = null

    /**
     * 贡献值
     */
    var score: Int? = 0

    /**
     * 是否是贵族，-1否 反之为贵族等级
     */
    var guardType = -1
    /**
     * 是否是管理员
     */
    var isGuard: Boolean = false

    var wealthLevel: Int? = null
    var type: String? = null
    var level: String? = null
    var medals: List<String>? = null
    var nickname: String? = null
    var fansMedal: String? = null
}
