package com.zenlemex.chatapp.record.model.request

import com.google.gson.annotations.SerializedName
import java.io.File
import tv.zenlemex.core.network.annotation.ContentType
import tv.zenlemex.core.network.annotation.Upload
import tv.zenlemex.core.network.request.BaseRequest

/**
 * 录制语音上传接口
 */
class VoiceUpload(
        @SerializedName("time") val time: Int,
        @field:ContentType("application/octet-stream")
        @field:Upload("voice") val voice: File): BaseRequest()
