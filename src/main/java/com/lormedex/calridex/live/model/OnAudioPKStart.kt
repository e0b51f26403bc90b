/*
 * PK start payload: the opponent's rid, both sides' nicknames and head pictures, and pkTime.
 * isPlayAnim has no JSON name and starts as true.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

class OnAudioPKStart {

    /**
     * 对方rid
     */
    @SerializedName("rightRid")
    var rightRid: String? = null
    /**
     * 左侧当前用户名
     */
    @SerializedName("leftNickname")
    var leftNickname: String? = null
    /**
     * 左侧当前用户头像
     */
    @SerializedName("leftHeadPic")
    var leftHeadPic: String? = null
    /**
     * 右侧对方用户名
     */
    @SerializedName("rightNickname")
    var rightNickname: String? = null
    /**
     * 右侧对方用户头像
     */
    @SerializedName("rightHeadPic")
    var rightHeadPic: String? = null

    /**
     * pkTime is a Long read from JSON and stays 0 if the key is missing.
     */
    @SerializedName("pkTime")
    var pkTime: Long = 0

    //播放酷动画
    var isPlayAnim = true
}
