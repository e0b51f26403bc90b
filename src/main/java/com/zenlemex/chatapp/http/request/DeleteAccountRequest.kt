/*
 * Account deletion request that carries a verification code as vcode, empty by default.
 */
package com.zenlemex.chatapp.http.request

import com.google.gson.annotations.SerializedName

import tv.zenlemex.core.network.request.BaseRequest

class DeleteAccountRequest : BaseRequest() {
    @SerializedName("vcode")
    var vcode: String = ""
}
