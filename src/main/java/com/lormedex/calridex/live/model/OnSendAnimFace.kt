/*
 * Animated face sent by user mid: its name, an Android animation, a seat pos defaulting to -1, and
 * a result read from the JSON key ret.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

class OnSendAnimFace {

    @SerializedName("name")
    var name: String? = null
    @SerializedName("mid")
    var mid: String? = null
    @SerializedName("androidAnim")
    var androidAnim: String? = null
    @SerializedName("pos")
    val pos: Int = -1
    @SerializedName("ret")
    var result: String? = null

}
