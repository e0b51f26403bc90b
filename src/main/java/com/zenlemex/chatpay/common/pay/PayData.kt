/*
 * Recharge page payload that Gson parses into a list of recharge options plus two display strings.
 * It is Parcelable so it can travel between Android components.
 */
package com.zenlemex.chatpay.common.pay

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PayData(
        @SerializedName("rechargeList")
        var rechargeList: List<RechargeData>? = null,

        @SerializedName("mfCoins")
        var mfCoins: String? = null,

        @SerializedName("tipImg")
        var tipImg: String? = null
) : Parcelable {

    /**
     * Reads the list with RechargeData.CREATOR and then the two strings, in exactly the order
     * writeToParcel writes them. A null list is written as null and read back as null.
     */
    constructor(source: Parcel) : this(
           source.createTypedArrayList(RechargeData.CREATOR),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(rechargeList)
        writeString(mfCoins)
        writeString(tipImg)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayData> = object : Parcelable.Creator<PayData> {
            override fun createFromParcel(source: Parcel): PayData = PayData(source)
            override fun newArray(size: Int): Array<PayData?> = arrayOfNulls(size)
        }
    }
}
