/*
 * Holds a user's display details, icon, name, id, city, vipLevel and mbId, which Gson reads from
 * the matching JSON keys. The Parcelable code writes the four strings and then the two ints, and
 * the Parcel constructor reads them back in exactly that order. A new field therefore has to be
 * added at the same position on both sides. toString prints every field.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MsgUserInfo implements Parcelable {
    @SerializedName("icon")
    public String icon;
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;
    @SerializedName("locationCity")
    public String locationCity;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;

    public MsgUserInfo() {

    }

    @Override
    public String toString(){
        return "MsgUserInfo{" +
                "icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", locationCity='" + locationCity + '\'' +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                '}';
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go first and ints last; any null string survives the round trip as null.
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.locationCity);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.mbId);
    }

    /**
     * Mirrors writeToParcel: four readString calls, then vipLevel and mbId as ints.
     */
    protected MsgUserInfo(Parcel in) {
        this.icon = in.readString();
        this.name = in.readString();
        this.id = in.readString();
        this.locationCity = in.readString();
        this.vipLevel = in.readInt();
        this.mbId = in.readInt();
    }

    /**
     * Android finds this static field by name when it rebuilds a parceled MsgUserInfo.
     */
    public static final Creator<MsgUserInfo> CREATOR = new Creator<MsgUserInfo>() {
        @Override
        public MsgUserInfo createFromParcel(Parcel source) {
            return new MsgUserInfo(source);
        }

        @Override
        public MsgUserInfo[] newArray(int size) {
            return new MsgUserInfo[size];
        }
    };
}
