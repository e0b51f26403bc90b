/*
 * Hand-PK payload holding the sender's id, nickname and avatar, where avatar is read from the JSON
 * key headPic.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

class OnAudioHandPk {

    /**
     * 发布者id
     */
    @SerializedName("mid")
    var mid: String? = null
    /**
     * 发布者昵称
     */
    @SerializedName("nickname")
    var nickname: String? = null
    /**
     * 头像
     */
    @SerializedName("headPic")
    var avatar: String? = null
}
