/*
 * Mutable event whose four fields are all set by its single constructor, so mid, position, ban
 * state and control flag reach subscribers together.
 */
package com.lormedex.calridex.live.model.event

// 展示麦序管理面板
class ShowSocialManageAnchorEvent {

    // 收捕方 mid
    var mid: String
    // 麦序
    var position: Int
    // 该用户是否被禁麦
    var isBan: Boolean
    // 是否本人在操作
    var isMeControl: Boolean

    constructor(mid: String, position: Int, isBan: Boolean, isMeControl: Boolean) {
        this.mid = mid
        this.position = position
        this.isBan = isBan
        this.isMeControl = isMeControl
    }
}
