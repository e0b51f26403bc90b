/*
 * Request body for publishing a post: content and location are serialized by their names, while
 * the picture file goes as a binary upload part named "pic".
 */
package com.zenlemex.chatapp.dynamic.model.request

import com.google.gson.annotations.SerializedName
import tv.zenlemex.core.network.annotation.ContentType
import tv.zenlemex.core.network.annotation.Upload
import tv.zenlemex.core.network.request.BaseRequest
import java.io.File

class DynamicPublishRequest: BaseRequest() {
    @SerializedName("content")
    lateinit var content:String
    @Upload("pic")
    @ContentType("application/octet-stream")
    lateinit var pic:File
    @SerializedName("location")
    lateinit var location: String
}
