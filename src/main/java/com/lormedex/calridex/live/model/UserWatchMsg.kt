/*
 * Gson-mapped pairing of a minute count with a list of message strings.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

class UserWatchMsg {
    @SerializedName("minute")
    var minute: Int = 0

    @SerializedName("msg")
    var msg: List<String>? = null
}
