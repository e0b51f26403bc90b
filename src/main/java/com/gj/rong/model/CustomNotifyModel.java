/*
 * Holds a notification's text and its jumpKey, which Gson fills from the content and jumpKey JSON
 * keys. As a Parcelable it writes the two strings in a fixed order, content first, and the Parcel
 * constructor reads them back in that same order. Either value may be null and survives a round
 * trip as null.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomNotifyModel implements Parcelable {

    @SerializedName("content")
    public String content;
    @SerializedName("jumpKey")
    public String jumpKey;

    public CustomNotifyModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.jumpKey);
    }

    protected CustomNotifyModel(Parcel in) {
        this.content = in.readString();
        this.jumpKey = in.readString();
    }

    @Override
    public String toString() {
        return "CustomNotifyModel{" +
                "content='" + content + '\'' +
                ", jumpKey='" + jumpKey + '\'' +
                '}';
    }

    /**
     * createFromParcel hands the parcel to the protected constructor; newArray only allocates an
     * array whose slots are all null.
     */
    public static final Creator<CustomNotifyModel> CREATOR = new Creator<CustomNotifyModel>() {
        @Override
        public CustomNotifyModel createFromParcel(Parcel source) {
            return new CustomNotifyModel(source);
        }

        @Override
        public CustomNotifyModel[] newArray(int size) {
            return new CustomNotifyModel[size];
        }
    };
}
