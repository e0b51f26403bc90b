/*
 * A user entry parsed from JSON, with uid, nickname, headPic, signature, and the isOnline and
 * isLoveTogether flags.
 */
package com.zenlemex.chatapp.match.model

import com.google.gson.annotations.SerializedName

data class MatchUser(
        @SerializedName("uid")
        val uid: String,

        @SerializedName("nickname")
        val nickname: String,

        @SerializedName("headPic")
        val headPic: String,

        @SerializedName("signature")
        val signature: String,

        @SerializedName("isOnline")
        val isOnline: Boolean,


        @SerializedName("isLoveTogether")
        val isLoveTogether: Boolean
) {
    /**
     * The output is labelled MyLikeModel, so log lines show that name rather than MatchUser.
     */
    override fun toString(): String {
        return "MyLikeModel(uid=$uid, nickname=$nickname, headPic=$headPic, signature=$signature, isOnline=$isOnline, isLoveTogether=$isLoveTogether)"
    }
}
