/*
 * One recharge option that Gson parses from the server and that travels as a Parcelable inside
 * PayData's list.
 */
package com.zenlemex.chatpay.common.pay

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RechargeData(
        @SerializedName("rmb")
        var rmb: String? = null,

        @SerializedName("coin")
        var coin: String? = null,

        @SerializedName("img")
        var img: String? = null,

        @SerializedName("corner")
        var corner: String? = null,

        @SerializedName("isFirst")
        var isFirst: Boolean = false,

        @SerializedName("shopPrice")
        var shopPrice: String? = null,

        var isSelected: Boolean = false
) : Parcelable {

    /**
     * Reads five strings in the order writeToParcel writes them. isFirst and isSelected are not in
     * the parcel, so every unparceled copy has both set to false. For example, a selected
     * first-purchase item comes back with isSelected false and isFirst false.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            false,
            source.readString(),
            false
    )

    override fun describeContents() = 0

    /**
     * A field added here must also be read in the constructor at the same position. Otherwise
     * every later string shifts into the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(rmb)
        writeString(coin)
        writeString(img)
        writeString(corner)
        writeString(shopPrice)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RechargeData> = object : Parcelable.Creator<RechargeData> {
            override fun createFromParcel(source: Parcel): RechargeData = RechargeData(source)
            override fun newArray(size: Int): Array<RechargeData?> = arrayOfNulls(size)
        }
    }
}
