/*
 * Request to open a red envelope identified by redPacketId, which stays null until assigned.
 */
package com.zenlemex.chatapp.http.request

import com.google.gson.annotations.SerializedName

import tv.zenlemex.core.network.request.BaseRequest

class OpenRedEnvelopeRequest : BaseRequest() {
    @SerializedName("redPacketId")
    var redPacketId: String? = null //  红包id
}
