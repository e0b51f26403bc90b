/*
 * Describes a video-chat host card with age, per-minute coin fee, avatar, busy flag, location and
 * sex code, parsed by Gson and passed between components as Parcelable.
 */
package com.zenlemex.chatapp.friends.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VideoDateBean(
    @SerializedName("age")
    val age: Int, // 年龄
    @SerializedName("coin")
    val coin: Int, // 视频聊的费用/分钟
    @SerializedName("headPic")
    val headPic: String?, // 头像
    @SerializedName("isBusy")
    val isBusy: Boolean, // true：则提示用户，用户忙；false: 提示可接好的订单
    @SerializedName("location")
    val location: String?, // 地址
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("sex")
    val sex: Int, // 1：男；2：女；3：未知
    @SerializedName("uid")
    val uid: String? = null,
    @SerializedName("video")
    val video: String? // 视频聊头像
) : Parcelable
