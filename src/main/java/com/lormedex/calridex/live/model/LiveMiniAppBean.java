/*
 * Holds whether a mini program is used, its id and its path, read by Gson from the keys use, mpId
 * and path. The fields are parcelled in that same order.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 小程序
 */

public class LiveMiniAppBean implements Parcelable {
    @SerializedName("use")        public boolean use;        // 是否使用小程序
    @SerializedName("mpId")        public String  mpId;        // 小程序id
    @SerializedName("path")        public String  path;        // 小程序路径

    public LiveMiniAppBean() {
    }

    protected LiveMiniAppBean(Parcel in) {
        // use is stored as a single byte, and any nonzero value reads back as true, matching
        // writeToParcel.
        use = in.readByte() != 0;
        mpId = in.readString();
        path = in.readString();
    }

    public static final Creator<LiveMiniAppBean> CREATOR = new Creator<LiveMiniAppBean>() {
        @Override
        public LiveMiniAppBean createFromParcel(Parcel in) {
            return new LiveMiniAppBean(in);
        }

        @Override
        public LiveMiniAppBean[] newArray(int size) {
            return new LiveMiniAppBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the parcel constructor reads: use, mpId, path.
        dest.writeByte((byte) (use ? 1 : 0));
        dest.writeString(mpId);
        dest.writeString(path);
    }

}
