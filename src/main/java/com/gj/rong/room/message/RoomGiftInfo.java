/*
 * Gift details attached to a room message. Gson fills them from JSON keys that differ from the
 * Java names, for example "id" into giftId and "giftNum" into giftCount. They cross a Parcel as
 * nine values in a fixed order. toString prints the JSON key names, except showType, which it
 * labels "type".
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * <p/>
 * 类描述:直播间礼物信息
 */
public class RoomGiftInfo implements Parcelable {

    @SerializedName("id")
    public int giftId;

    @SerializedName("name")
    public String giftName;

    @SerializedName("imgPreview")
    public String imagePreview;

    @SerializedName("giftNum")
    public int giftCount;

    @SerializedName("androidEffect")
    public String androidEffect;

    @SerializedName("comboNum")
    public int comboCount;

    @SerializedName("price")
    public int price;

    @SerializedName("sendNum")
    public int sendCount;

    @SerializedName("showType")
    public int showType;

    /**
     * No-argument constructor that Gson uses to create instances before setting fields, and that
     * callers use to build a gift by hand.
     */
    public RoomGiftInfo() {
    }

    @Override
    public String toString() {
        return "RoomGiftInfo{" +
                "id=" + giftId +
                ", name='" + giftName + '\'' +
                ", imgPreview='" + imagePreview + '\'' +
                ", giftNum=" + giftCount +
                ", androidEffect='" + androidEffect + '\'' +
                ", comboNum=" + comboCount +
                ", price=" + price +
                ", sendNum=" + sendCount +
                ", type=" + showType +
                '}';
    }

    /**
     * Reads giftId, giftName, imagePreview, giftCount, androidEffect, comboCount, price, sendCount
     * and showType in that order, matching writeToParcel. An added field has to go into both at
     * the same position.
     */
    protected RoomGiftInfo(Parcel in) {
        giftId = in.readInt();
        giftName = in.readString();
        imagePreview = in.readString();
        giftCount = in.readInt();
        androidEffect = in.readString();
        comboCount = in.readInt();
        price = in.readInt();
        sendCount = in.readInt();
        showType = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.giftId);
        dest.writeString(this.giftName);
        dest.writeString(this.imagePreview);
        dest.writeInt(this.giftCount);
        dest.writeString(this.androidEffect);
        dest.writeInt(this.comboCount);
        dest.writeInt(this.price);
        dest.writeInt(this.sendCount);
        dest.writeInt(this.showType);
    }

    public static final Creator<RoomGiftInfo> CREATOR = new Creator<RoomGiftInfo>() {
        public RoomGiftInfo createFromParcel(Parcel source) {
            return new RoomGiftInfo(source);
        }

        public RoomGiftInfo[] newArray(int size) {
            return new RoomGiftInfo[size];
        }
    };
}
