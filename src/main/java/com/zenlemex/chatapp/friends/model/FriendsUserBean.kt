/*
 * Carries one user profile that Gson parses from the JSON keys named in each annotation, and
 * isGreeted reads the greet flag.
 */
package com.zenlemex.chatapp.friends.model

import com.google.gson.annotations.SerializedName

/**
 * Only isManualGreet, rid and videoPlayUrl are var, so they can be changed after parsing; the
 * other fields are fixed once built, and rid and videoPlayUrl are null when the constructor omits
 * them.
 */
data class FriendsUserBean(
        @SerializedName("age")
        val age: Int,
        @SerializedName("city")
        val city: String,
        @SerializedName("constellation")
        val constellation: String?,
        @SerializedName("baseInfoLabel")
        val baseInfoLabel: String?,
        @SerializedName("headPic")
        val headPic: String?,
        @SerializedName("isManualGreet")
        var isManualGreet:String?,
        @SerializedName("nickname")
        val nickname: String,
        @SerializedName("sex")
        val sex: Int,
        @SerializedName("status")
        val status: Int,
        @SerializedName("signature")
        val signature: String?,
        @SerializedName("uid")
        val uid: String,
        @SerializedName("isTPAuth")
        val isTPAuth: Boolean,
        @SerializedName("audioLength")
        val audioLength: Int,
        @SerializedName("audioUrl")
        val audioUrl: String,
        @SerializedName("distance")
        val distance: String,
        @SerializedName("isPlaying")
        val isPlaying: Boolean,
        @SerializedName("isModerator")
        val isModerator: Boolean,
        @SerializedName("rid")
        var rid: String? = null,
        @SerializedName("videoPlayUrl")
        var videoPlayUrl: String? = null,
        @SerializedName("vipLevel")
        val vipLevel: Int

) {
        /**
         * Only the exact string "1" counts as greeted; null, "0" or any other value gives false.
         */
        fun isGreeted(): Boolean {
                return  isManualGreet == "1"
        }
}
