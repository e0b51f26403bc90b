/*
 * Holds one Gson-mapped user record with intimacy values, and treats an empty uid as no record.
 */
package com.zenlemex.chatapp.friends.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class Angel(
    //属性注解
    @SerializedName("uid")
    val uid : String,
    @SerializedName("headPic")
    val headPic : String,
    @SerializedName("minIntimacy")
    val minIntimacy : Int,
    @SerializedName("myIntimacy")
    val myIntimacy : Int,
    @SerializedName("intimacyLevel")
    val intimacyLevel : Int,
    @SerializedName("levelName")
    val levelName : String?,
    @SerializedName("nickname")
    val nickname: String?,
) {
    /**
     * TextUtils.isEmpty is true for both null and "", so a uid that Gson left missing or blank
     * counts as null.
     */
    fun isNull(): Boolean {
        return TextUtils.isEmpty(uid)
    }
}
