/*
 * Carries a profile's video and photo gallery, read from JSON by Gson and passed between
 * components as Parcelable.
 */
package com.zenlemex.chatapp.friends.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GalleryInfoBean(
    @SerializedName("video")
    val video: VideoBean?, // 视频地址
    @SerializedName("gallery")
    val gallery: List<String>?, //  相册图片集合
) : Parcelable
