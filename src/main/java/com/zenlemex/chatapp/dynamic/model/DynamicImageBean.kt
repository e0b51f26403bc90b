package com.zenlemex.chatapp.dynamic.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/** One picture of a moment: the full image and its thumbnail. */
@Parcelize
class DynamicImageBean(
    @JvmField @SerializedName("imgUrl") var imgUrl: String? = null,
    @SerializedName("thumbUrl") var thumbUrl: String? = null
) : Parcelable
