/*
 * Holds one moment's details (id, thumbnail, text, add time, type and an optional CustomVideoInfo)
 * as a Gson-mapped, Parcelable value carried inside CustomDynamicMessage. The @SerializedName keys
 * fix the JSON names, so renaming a field leaves the wire format unchanged, and the Parcel
 * constructor reads the six fields in the order writeToParcel writes them.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomDynamicExtra implements Parcelable {
    @SerializedName("momentId")
    public int momentId;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("content")
    public String content;
    @SerializedName("addTime")
    public long addTime;
    @SerializedName("momentType")
    public int momentType;
    @SerializedName("videoInfo")
    public CustomVideoInfo videoInfo;

    public CustomDynamicExtra() {
    }

    protected CustomDynamicExtra(Parcel in) {
        this.momentId = in.readInt();
        this.thumbnail = in.readString();
        this.content = in.readString();
        // addTime is a long, so it is read with readLong to match writeLong; reading it as an int
        // would shift every later field.
        this.addTime = in.readLong();
        this.momentType = in.readInt();
        // videoInfo may be null: writeParcelable records a null marker and readParcelable then
        // returns null.
        this.videoInfo = in.readParcelable(CustomVideoInfo.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "CustomDynamicExtra{" +
                "momentId=" + momentId +
                ", thumbnail='" + thumbnail + '\'' +
                ", content='" + content + '\'' +
                ", addTime=" + addTime +
                ", momentType=" + momentType +
                ", videoInfo=" + videoInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.momentId);
        dest.writeString(this.thumbnail);
        dest.writeString(this.content);
        dest.writeLong(this.addTime);
        dest.writeInt(this.momentType);
        dest.writeParcelable(this.videoInfo, flags);
    }

    public static final Creator<CustomDynamicExtra> CREATOR = new Creator<CustomDynamicExtra>() {
        @Override
        public CustomDynamicExtra createFromParcel(Parcel source) {
            return new CustomDynamicExtra(source);
        }

        @Override
        public CustomDynamicExtra[] newArray(int size) {
            return new CustomDynamicExtra[size];
        }
    };
}
