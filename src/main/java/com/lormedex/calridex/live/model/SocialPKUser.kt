/*
 * Gson-mapped entry for one PK participant; position has no SerializedName, so Gson matches it by
 * field name.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

class SocialPKUser {
    @SerializedName("headPic")
    var headPic: String? = null

    @SerializedName("nickname")
    var nickname: String? = null

    var position: Int = 0

    @SerializedName("score")
    var score: Long = 0

    @SerializedName("uid")
    var uid: String? = null
}
