/*
 * Carries a single background string, read by Gson from the JSON key "default", and makes it
 * parcelable for passing between Android components.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 弹幕背景bean
 */

public class DanmuBgBean implements Parcelable {

    @SerializedName("default")        public String defaultX;

    /**
     * Reads back the one string that writeToParcel writes.
     */
    protected DanmuBgBean(Parcel in) {
        defaultX = in.readString();
    }

    public static final Creator<DanmuBgBean> CREATOR = new Creator<DanmuBgBean>() {
        @Override
        public DanmuBgBean createFromParcel(Parcel in) {
            return new DanmuBgBean(in);
        }

        @Override
        public DanmuBgBean[] newArray(int size) {
            return new DanmuBgBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(defaultX);
    }
}
