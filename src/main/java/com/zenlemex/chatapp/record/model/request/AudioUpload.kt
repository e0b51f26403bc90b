/*
 * Upload request that sends the recording length as "length" and the file as the "audio" upload
 * field with an octet-stream content type, built on BaseRequest.
 */
package com.zenlemex.chatapp.record.model.request

import com.google.gson.annotations.SerializedName
import java.io.File
import tv.zenlemex.core.network.annotation.ContentType
import tv.zenlemex.core.network.annotation.Upload
import tv.zenlemex.core.network.request.BaseRequest

class AudioUpload(
        @SerializedName("length") val time: Int,
        @field:ContentType("application/octet-stream")
        @field:Upload("audio") val file: File) : BaseRequest()
