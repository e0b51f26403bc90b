/*
 * Holds a room summary plus the viewer's standing in it (owner, signed in, identity, VIP level,
 * mbId) as a Gson target that can also be passed as a Parcelable. The Parcel constructor must read
 * the fields in the exact order writeToParcel writes them, two of them as 0 or 1 bytes and the
 * admin list as a string list.
 */
package com.gj.rong.room.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @ClassName com.gj.rong.room.model.SimpleRoomData.java
 */
public class SimpleRoomData implements Parcelable {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("name")
    public String name;
    @SerializedName("icon")
    public String icon;
    @SerializedName("isOwner")
    public boolean isOwner;
    /**
     * This is the only field read from a snake_case key, "admin_uids". Unlike FamilyInfo's integer
     * list, it holds uids as strings.
     */
    @SerializedName("admin_uids")
    public List<String> adminUids;
    @SerializedName("isSign")
    public boolean isSign;
    @SerializedName("identity")
    public int identity;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;

    public SimpleRoomData() {
    }

    protected SimpleRoomData(Parcel in) {
        roomId = in.readString();
        name = in.readString();
        icon = in.readString();
        isOwner = in.readByte() != 0;
        // Matches writeStringList. A null list written there comes back as null here, not as an
        // empty list.
        adminUids = in.createStringArrayList();
        isSign = in.readByte() != 0;
        identity = in.readInt();
        vipLevel = in.readInt();
        mbId = in.readInt();
    }

    public static final Creator<SimpleRoomData> CREATOR = new Creator<SimpleRoomData>() {
        @Override
        public SimpleRoomData createFromParcel(Parcel in) {
            return new SimpleRoomData(in);
        }

        @Override
        public SimpleRoomData[] newArray(int size) {
            return new SimpleRoomData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(roomId);
        parcel.writeString(name);
        parcel.writeString(icon);
        parcel.writeByte((byte) (isOwner ? 1 : 0));
        parcel.writeStringList(adminUids);
        parcel.writeByte((byte) (isSign ? 1 : 0));
        parcel.writeInt(identity);
        parcel.writeInt(vipLevel);
        parcel.writeInt(mbId);
    }
}
