/*
 * Nullable first-frame image and video URL pair, parsed by Gson and passable between components as
 * Parcelable.
 */
package com.zenlemex.chatapp.friends.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VideoBean(
    @SerializedName("imgUrl")
    val imgUrl: String?, // 首帧图地址
    @SerializedName("videoUrl")
    val videoUrl: String? // 视频地址
) : Parcelable
