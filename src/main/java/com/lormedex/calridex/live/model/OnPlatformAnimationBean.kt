/*
 * Platform animation payload: the user's and the host's head pictures and nicknames, an Android
 * effect string, and a play count.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

/**
 * animationTimes starts at 1 and keeps that value when the JSON has no animationTimes key.
 */
class OnPlatformAnimationBean {
    // icon
    @SerializedName("userHeadPic")
    var userHeadPic: String? = null
    // 用户名,会在超链接下显示
    @SerializedName("userNickname")
    var userNickname: String? = null
    //动画
    @SerializedName("androidEffect")
    var androidEffect: String? = null
    //主播头像
    @SerializedName("modHeadPic")
    var modHeadPic: String? = null
    //主播昵称
    @SerializedName("modNickname")
    var modNickname: String? = null
    // 动画次数
    @SerializedName("animationTimes")
    var animationTimes = 1
}
