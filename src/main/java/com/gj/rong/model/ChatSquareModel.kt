/*
 * Parcelable room entry deserialized by Gson, where each property maps to the JSON key of the same
 * name; it holds the room id, name, icon, count, message and full flag.
 */
package com.gj.rong.model

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class ChatSquareModel(
    @SerializedName("roomId") val roomId: String,
    @SerializedName("name") val name: String,
    @SerializedName("icon") val icon: String,
    @SerializedName("num") val num: Int,
    @SerializedName("msg") val msg: String,
    @SerializedName("isFull") val isFull: Boolean
): Parcelable
