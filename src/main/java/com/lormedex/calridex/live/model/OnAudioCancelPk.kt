/*
 * Cancel-PK payload: a message text plus the sender's id and nickname, all nullable strings read
 * from JSON keys of the same names.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

class OnAudioCancelPk {

    /**
     * 消息promo
     */
    @SerializedName("msg")
    var msg: String? = null

    /**
     * 发布者id
     */
    @SerializedName("mid")
    var mid: String? = null
    /**
     * 发布者昵称
     */
    @SerializedName("nickname")
    var nickname: String?  = null
}
