/*
 * Request carrying the mobile number for a lock SMS, which must be assigned before it is read.
 */
package com.zenlemex.chatapp.http.request

import com.google.gson.annotations.SerializedName

import tv.zenlemex.core.network.request.BaseRequest

class SendLockSmsRequest:BaseRequest() {
    /**
     * 手机号
     */
    @SerializedName("mobile")
    lateinit var mobile:String
}
