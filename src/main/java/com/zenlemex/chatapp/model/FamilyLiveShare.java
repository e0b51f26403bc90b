/*
 * Carries a room share target: a jump key, a room number and a room type. It can be built
 * directly, filled from JSON through Gson names, or passed in a Parcel.
 */
package com.zenlemex.chatapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FamilyLiveShare implements Parcelable {

    @SerializedName("jumpKey")
    public String jumpKey;

    @SerializedName("rid")
    public int rid; // 房间号

    @SerializedName("type")
    public int type; // 房间类型

    /**
     * Sets all three fields at once; no value is checked.
     */
    public FamilyLiveShare(String jumpKey, int rid, int type) {
        this.jumpKey = jumpKey;
        this.rid = rid;
        this.type = type;
    }

    /**
     * Reads jumpKey, rid and type in the order writeToParcel writes them; changing one order
     * without the other mixes up the two ints.
     */
    protected FamilyLiveShare(Parcel in) {
        jumpKey = in.readString();
        rid = in.readInt();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jumpKey);
        dest.writeInt(rid);
        dest.writeInt(type);
    }

    /**
     * CREATOR rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<FamilyLiveShare> CREATOR = new Creator<FamilyLiveShare>() {
        @Override
        public FamilyLiveShare createFromParcel(Parcel in) {
            return new FamilyLiveShare(in);
        }

        @Override
        public FamilyLiveShare[] newArray(int size) {
            return new FamilyLiveShare[size];
        }
    };
}
