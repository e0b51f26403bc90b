/*
 * Gson model for a top family member, holding uid, nickname, head picture and identity code.
 */
package com.zenlemex.chatapp.model

import com.google.gson.annotations.SerializedName

class FamilyTopMemberModel(
    @SerializedName("uid")
    val uid: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("headPic")
    val headPic: String,
    @SerializedName("identity")
    val identity: Int
)
