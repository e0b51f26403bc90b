/*
 * Holds one gift: identifiers, count, name, price, image URLs, type, send mode and flags, plus UI
 * selection state in isSelected and selectCount. It moves all nineteen fields through a Parcel in
 * a fixed order. ifCanSendMultiple derives the send mode from showType.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播礼物
 */

public class LiveGift implements Parcelable {
    public static final int GIFT_TYPE_NORMAL    = 1;
    public static final int GIFT_TYPE_LUCKY_BOX = 2;

    public static final int TYPE_BOX = 5;

    public String pkgItemsetId;

    public String pid;

    public int    num;

    public String id;

    public String name;

    /**
     * Kept as a string, so any arithmetic on the price needs parsing first.
     */
    public String price;

    public String img;

    public String imgPreview;

    public String imgEffect;

    public int    type;

    public int    showType;        // 1：可连发 2不可连发

    public boolean isBonus;

    public String  cornerMark;        // 角标描述

    public String  description;

    public boolean isSelected;

    public int selectCount;

    public int scene;

    public boolean isYear;

    public int boxType;

    public LiveGift() {
    }

    /**
     * Reads the nineteen fields in exactly the order writeToParcel writes them. The booleans
     * isBonus, isSelected and isYear each take one byte.
     */
    protected LiveGift(Parcel in) {
        pkgItemsetId = in.readString();
        pid = in.readString();
        num = in.readInt();
        id = in.readString();
        name = in.readString();
        price = in.readString();
        img = in.readString();
        imgPreview = in.readString();
        imgEffect = in.readString();
        type = in.readInt();
        showType = in.readInt();
        isBonus = in.readByte() != 0;
        cornerMark = in.readString();
        description = in.readString();
        isSelected = in.readByte() != 0;
        selectCount = in.readInt();
        scene = in.readInt();
        isYear = in.readByte() != 0;
        boxType = in.readInt();
    }

    /**
     * Prints only num, name, price, type and showType, and quotes the two int fields as if they
     * were strings.
     */
    @Override
    public String toString() {
        return "LiveGift{" +
            "num=" + num +
            ", name='" + name + '\'' +
            ", price='" + price + '\'' +
            ", type='" + type + '\'' +
            ", showType='" + showType + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgItemsetId);
        dest.writeString(pid);
        dest.writeInt(num);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(img);
        dest.writeString(imgPreview);
        dest.writeString(imgEffect);
        dest.writeInt(type);
        dest.writeInt(showType);
        dest.writeByte((byte) (isBonus ? 1 : 0));
        dest.writeString(cornerMark);
        dest.writeString(description);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(selectCount);
        dest.writeInt(scene);
        dest.writeByte((byte) (isYear ? 1 : 0));
        dest.writeInt(boxType);
    }

    /**
     * Any showType other than 2 allows multiple sends, so an unset 0 returns true and only 2
     * returns false.
     */
    public boolean ifCanSendMultiple() {
        return showType != 2;
    }

    public static final Creator<LiveGift> CREATOR = new Creator<LiveGift>() {
        @Override
        public LiveGift createFromParcel(Parcel in) {
            return new LiveGift(in);
        }

        @Override
        public LiveGift[] newArray(int size) {
            return new LiveGift[size];
        }
    };
}
