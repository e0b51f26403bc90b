/*
 * Holds a video's thumbnail URL as a nullable string, filled by Gson from the "thumbUrl" key and
 * carried inside CustomDynamicExtra by writing and reading that single string through a Parcel.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class CustomVideoInfo implements Parcelable {
    @SerializedName("thumbUrl")
    @Nullable
    public String thumbUrl;

    public CustomVideoInfo() {
    }

    protected CustomVideoInfo(Parcel in) {
        // readString returns null when writeString wrote null, so a missing thumbnail survives the
        // parcel round trip.
        this.thumbUrl = in.readString();
    }

    @Override
    public String toString() {
        return "CustomVideoInfo{" +
                "thumbUrl='" + thumbUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumbUrl);
    }

    public static final Creator<CustomVideoInfo> CREATOR = new Creator<CustomVideoInfo>() {
        @Override
        public CustomVideoInfo createFromParcel(Parcel source) {
            return new CustomVideoInfo(source);
        }

        @Override
        public CustomVideoInfo[] newArray(int size) {
            return new CustomVideoInfo[size];
        }
    };
}
