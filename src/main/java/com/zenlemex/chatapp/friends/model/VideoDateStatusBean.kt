/*
 * Gson-parsed wrapper for a single boolean service status flag.
 */
package com.zenlemex.chatapp.friends.model

import com.google.gson.annotations.SerializedName

data class VideoDateStatusBean(
    @SerializedName("status")
    val status: Boolean, // 服务状态
)
