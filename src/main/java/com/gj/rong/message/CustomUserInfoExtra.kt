/*
 * Holds a user's profile data (id, avatar, nickname, age, gender, verification flag and optional
 * job, height, weight and location) as a value that Gson maps to JSON keys through the
 * SerializedName annotations and that Android can pass in a Parcel. writeToParcel and the Parcel
 * constructor must handle the ten fields in the same order. CREATOR rebuilds instances through
 * that constructor, and fromUserProfile builds one from a UserProfile.
 */
package com.gj.rong.message

import android.os.Parcel
import android.os.Parcelable

import com.gj.rong.model.UserProfile
import com.google.gson.annotations.SerializedName

data class CustomUserInfoExtra(
        @SerializedName("userId")
        val userId: String,
        @SerializedName("headPic")
        val headPic: String,
        @SerializedName("nickname")
        val nickname: String,
        @SerializedName("age")
        val age: String?,
        @SerializedName("gender")
        var gender: Int,
        @SerializedName("isAuth")
        val isAuth: Boolean = false,
        @SerializedName("job")
        val job: String? = null,
        @SerializedName("height")
        val height: String? = null,
        @SerializedName("weight")
        val weight: String? = null,
        @SerializedName("location")
        val location: String? = null
) : Parcelable {


    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null for userId, headPic
     * or nickname becomes an empty string, while age and the last four fields stay nullable.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(headPic)
        parcel.writeString(nickname)
        parcel.writeString(age)
        parcel.writeInt(gender)
        // isAuth is sent as a single byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        parcel.writeByte(if (isAuth) 1 else 0)
        parcel.writeString(job)
        parcel.writeString(height)
        parcel.writeString(weight)
        parcel.writeString(location)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomUserInfoExtra> {
        override fun createFromParcel(parcel: Parcel): CustomUserInfoExtra {
            return CustomUserInfoExtra(parcel)
        }

        override fun newArray(size: Int): Array<CustomUserInfoExtra?> {
            return arrayOfNulls(size)
        }

        /**
         * Copies the profile field by field, taking toUid as userId, converting age to a String
         * and converting sex to an Int for gender.
         */
        fun fromUserProfile(userInfo: UserProfile): CustomUserInfoExtra {
            return CustomUserInfoExtra(
                    userInfo.toUid,
                    userInfo.headPic,
                    userInfo.nickname,
                    userInfo.age.toString(),
                    userInfo.sex.toInt(),
                    userInfo.tpAuth,
                    userInfo.job,
                    userInfo.height,
                    userInfo.weight,
                    userInfo.location
            )
        }
    }
}
