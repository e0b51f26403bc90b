/*
 * Gson-mapped report result whose status defaults to 0, which matches none of OK, FAKE or
 * INVISIBLE (1 to 3).
 */
package com.gj.basemodule.model

import com.google.gson.annotations.SerializedName

class ReportInfo {
    @SerializedName("status")
    var status = 0

    @SerializedName("text")
    var text: String? = null

    @SerializedName("url")
    var url: String? = null

    companion object {
        const val OK = 1
        const val FAKE = 2
        const val INVISIBLE = 3
    }
}
