/*
 * Blacklist request that sends one uid, which stays null until the caller sets it.
 */
package com.zenlemex.chatapp.http.request

import com.google.gson.annotations.SerializedName

import tv.zenlemex.core.network.request.BaseRequest

/**
 *黑名单实体类
 */
class BlackRequest : BaseRequest() {
    @SerializedName("uid")
    var uid: String? = null
}
