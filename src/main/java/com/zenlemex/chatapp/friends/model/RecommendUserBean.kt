/*
 * Gson-parsed recommended user whose selection flag callers may toggle.
 */
package com.zenlemex.chatapp.friends.model

import com.google.gson.annotations.SerializedName

class RecommendUserBean {
    @SerializedName("headPic")
    var headPic: String? = null
        private set

    @SerializedName("nickname")
    var nickname: String? = null
        private set

    @SerializedName("uid")
    val userId: String = "0"

    /**
     * Starts true, so each recommended user begins selected.
     */
    var isSelect:Boolean = true

}
