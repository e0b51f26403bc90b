/*
 * Gson-mapped fields of a call request; the JSON key rtc fills rtcType and other keys match field
 * names, so missing keys leave 0 or null.
 */
package com.calridex.audiochat.onevone.models

import com.google.gson.annotations.SerializedName

class OnRequestCallData {

    @SerializedName("type")
    var type: Int = 0

    @SerializedName("uid")
    var uid: String? = null

    @SerializedName("logId")
    var logId: Int = 0

    @SerializedName("rtc")
    var rtcType: Int = 0

    @SerializedName("mbId")
    var mbId: Int = 0

    @SerializedName("img")
    var img: String? = null

    @SerializedName("vipLevel")
    var vipLevel: Int = 0
}
