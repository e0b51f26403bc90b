/*
 * Holds one base-info row that Gson parses from the name, title and url keys, and passes it
 * between screens as a Parcelable.
 */
package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One line of another user's base info: its name, its value and an optional icon url.
 */
public class BaseInfoModel implements Parcelable {
    @SerializedName("name")
    public String name;
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;

    public BaseInfoModel() {
    }

    public String getUrl() {
        return url;
    }

    protected BaseInfoModel(Parcel in) {
        // Reads the three strings in the order writeToParcel writes them; changing one order
        // without the other swaps the fields.
        name = in.readString();
        title = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single instances and arrays.
     */
    public static final Creator<BaseInfoModel> CREATOR = new Creator<BaseInfoModel>() {
        @Override
        public BaseInfoModel createFromParcel(Parcel in) {
            return new BaseInfoModel(in);
        }

        @Override
        public BaseInfoModel[] newArray(int size) {
            return new BaseInfoModel[size];
        }
    };
}
