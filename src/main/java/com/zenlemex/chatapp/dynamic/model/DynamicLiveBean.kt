/*
 * Holds one live-room record (rid, status, num) read from JSON by Gson and passed between Android
 * components as a Parcelable. The secondary constructor reads the fields in the same order
 * writeToParcel writes them, and CREATOR rebuilds instances through it.
 */
package com.zenlemex.chatapp.dynamic.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DynamicLiveBean(
    @SerializedName("rid")
    val rid: String,
    @SerializedName("status")
    val status: Int,
    @SerializedName("num")
    val num: Int
):Parcelable {
    /**
     * A null string read back becomes "", so rid is never null after unparcelling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    /**
     * Keep this order matched to the constructor; swapping status and num here would silently
     * exchange them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rid)
        parcel.writeInt(status)
        parcel.writeInt(num)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DynamicLiveBean> {
        override fun createFromParcel(parcel: Parcel): DynamicLiveBean {
            return DynamicLiveBean(parcel)
        }

        override fun newArray(size: Int): Array<DynamicLiveBean?> {
            return arrayOfNulls(size)
        }
    }
}
