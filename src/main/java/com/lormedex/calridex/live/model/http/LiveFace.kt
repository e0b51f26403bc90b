/*
 * Carries a face entry (id, name, pic), read from JSON by its Gson names and passed between
 * Android components as a Parcelable. The parcel constructor reads the three strings in the same
 * order that writeToParcel writes them, so any field added or reordered must change in both places
 * together.
 */
package com.lormedex.calridex.live.model.http

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class LiveFace() : Parcelable {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("pic")
    var pic: String? = null //face icon

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        pic = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(pic)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveFace> {
        override fun createFromParcel(parcel: Parcel): LiveFace {
            return LiveFace(parcel)
        }

        override fun newArray(size: Int): Array<LiveFace?> {
            return arrayOfNulls(size)
        }
    }

}
