/*
 * Holds a first-payment flag and its text content, which Gson reads from the isFirst and content
 * keys. Its Parcelable form writes content before isFirst, and the constructor reads them back in
 * that order. The flag is stored as one byte, 1 for true and 0 for false.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FirstPaid implements Parcelable {
    @SerializedName("isFirst")
    public boolean isFirst;
    @SerializedName("content")
    public String content;

    public FirstPaid() {

    }

    @Override
    public String toString() {
        return "FirstPaid{" +
                "content='" + content + '\'' +
                ", isFirst=" + isFirst +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeByte(this.isFirst ? (byte) 1 : (byte) 0);
    }

    protected FirstPaid(Parcel in) {
        this.content = in.readString();
        // Any nonzero byte reads as true, matching the 1 that writeToParcel writes for true.
        this.isFirst = in.readByte() != 0;
    }

    public static final Creator<FirstPaid> CREATOR = new Creator<FirstPaid>() {
        @Override
        public FirstPaid createFromParcel(Parcel source) {
            return new FirstPaid(source);
        }

        @Override
        public FirstPaid[] newArray(int size) {
            return new FirstPaid[size];
        }
    };
}
