/*
 * Gson request holding the authStatus switch, which defaults to 1 to enable automatic pickup
 * gifts.
 */
package com.zenlemex.chatapp.http.request

import com.google.gson.annotations.SerializedName

import tv.zenlemex.core.network.request.BaseRequest

class AutoPickupSwitchRequest : BaseRequest() {
    @SerializedName("authStatus")
    var authStatus = 1 //0 表示关闭自动接送礼 1 表示开启自动接送礼
}
