package com.zenlemex.chatapp.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 家族名单model
 */
@Parcelize
class FamilyMemberModel(
    @SerializedName("uid")
    val uid: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("headPic")
    val headPic: String,
    @SerializedName("signature")
    val signature: String,
    @SerializedName("sex")
    val sex: Int,
    @SerializedName("age")
    val age: Int,
    @SerializedName("status")
    var status: Int,
    @SerializedName("reason")
    val reason: String,
    @SerializedName("identity")
    val identity: Int,
    @SerializedName("contribute")
    val contribute: String,
    @SerializedName("id")
    val id: String,
    // 自定义 房主标记
    var hostIdentity: Int = 0,
    var isShowLabel: Boolean = false,
) : Parcelable
