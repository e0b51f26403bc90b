/*
 * Maps each numeric JSON key to one String field and parcels the ten fields in a fixed order,
 * holding the message text directly rather than a nested bean.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveSRoomInfoMessageBean implements Parcelable {

    /**
     * Reads the ten strings in writeToParcel's order; there is no key 240 here, so the sequence
     * differs from the bean that has one.
     */
    protected LiveSRoomInfoMessageBean(Parcel in) {
        _0 = in.readString();
        _1 = in.readString();
        _2 = in.readString();
        _3 = in.readString();
        _60 = in.readString();
        _120 = in.readString();
        _300 = in.readString();
        _600 = in.readString();
        _900 = in.readString();
        _1800 = in.readString();
    }

    /**
     * This CREATOR produces LiveSRoomInfoMessageBean, so unparcelling through it
     * reads the data with this class's parcelable layout.
     */
    public static final Creator<LiveSRoomInfoMessageBean> CREATOR = new Creator<LiveSRoomInfoMessageBean>() {
        @Override
        public LiveSRoomInfoMessageBean createFromParcel(Parcel in) {
            return new LiveSRoomInfoMessageBean(in);
        }

        @Override
        public LiveSRoomInfoMessageBean[] newArray(int size) {
            return new LiveSRoomInfoMessageBean[size];
        }
    };

    @SerializedName("0")
    public String _0;
    @SerializedName("1")
    public String _1;
    @SerializedName("2")
    public String _2;
    @SerializedName("3")
    public String _3;
    @SerializedName("60")
    public String _60;
    @SerializedName("120")
    public String _120;
    @SerializedName("300")
    public String _300;
    @SerializedName("600")
    public String _600;
    @SerializedName("900")
    public String _900;
    @SerializedName("1800")
    public String _1800;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_0);
        dest.writeString(_1);
        dest.writeString(_2);
        dest.writeString(_3);
        dest.writeString(_60);
        dest.writeString(_120);
        dest.writeString(_300);
        dest.writeString(_600);
        dest.writeString(_900);
        dest.writeString(_1800);
    }
}
