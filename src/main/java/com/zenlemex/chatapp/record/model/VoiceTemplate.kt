package com.zenlemex.chatapp.record.model

import com.google.gson.annotations.SerializedName

/**
 * 语音录制模板。
 */
class VoiceTemplate {

    /** 模板标题  */
    @SerializedName("title")
    var title: String? = null

    /** 模板内容  */
    @SerializedName("content")
    var content: String? = null

    /** 模板描述  */
    @SerializedName("description")
    var description: String? = null
}
