/*
 * Pickup gift request that names a moment by momentId and lists its recipients in one
 * comma-separated toUids string.
 */
package com.zenlemex.chatapp.http.request

import com.google.gson.annotations.SerializedName

import tv.zenlemex.core.network.request.BaseRequest

class PickupRequest : BaseRequest() {

    @SerializedName("momentId")
    var momentId: Long? = null //动态id
    @SerializedName("toUids")
    var toUids: String? = null //接送礼接收者的uids，多个用逗号隔开

}
