/*
 * Holds a flag read from the JSON key "use" together with the mpId and path strings, and carries
 * all three between Android components as a Parcelable.
 */
package com.zenlemex.chatapp.common.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveMiniAppBean implements Parcelable {
    @SerializedName("use")
    public boolean enabled;
    @SerializedName("mpId")
    public String mpId;
    @SerializedName("path")
    public String path;

    public LiveMiniAppBean() {
    }


    /**
     * Reads the fields in the same order writeToParcel writes them; the boolean travels as one
     * byte, and any nonzero byte reads back as true.
     */
    protected LiveMiniAppBean(Parcel in) {
        enabled = in.readByte() != 0;
        mpId = in.readString();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(mpId);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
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
}
