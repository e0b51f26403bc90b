/*
 * Describes one gift: its id, name, price, count, preview image, combo count, Android effect and
 * showType. Gson fills it from JSON, and the create factory sets every field except comboNum. The
 * Parcelable code writes the seven strings and then showType, and the constructor reads them back
 * in that same order.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GiftInfo implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public String price;
    /**
     * Starts at 1 for every new instance, including those from createEmpty and those Gson builds
     * when the showType key is absent.
     */
    @SerializedName("showType")
    public int showType = 1;
    @SerializedName("num")
    public String num; // 礼物个数
    @SerializedName("imgPreview")
    public String imgPreview;
    @SerializedName("comboNum")
    public String comboNum;
    @SerializedName("androidEffect")
    public String androidEffect;

    public GiftInfo() {

    }

    /**
     * Same as new GiftInfo(): all strings are null and showType is 1.
     */
    public static GiftInfo createEmpty(){
        return new GiftInfo();
    }

    /**
     * The parameter order differs from the field and parcel order, with num before imgPreview,
     * name and price, so callers must match arguments by position. comboNum is not a parameter and
     * stays null.
     */
    public static GiftInfo create(String id, String num, String imgPreview, String name, String price, String androidEffect, int showType){
        GiftInfo info = new GiftInfo();
        info.id = id;
        info.num = num;
        info.imgPreview = imgPreview;
        info.name = name;
        info.price = price;
        info.androidEffect = androidEffect;
        info.showType = showType;
        return info;
    }

    @Override
    public String toString(){
        // Prints showType under the label "type", quoted like the string fields.
        return "GiftInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", type='" + showType + '\'' +
                ", num='" + num + '\'' +
                ", imgPreview='" + imgPreview + '\'' +
                ", comboNum='" + comboNum + '\'' +
                ", androidEffect='" + androidEffect + '\'' +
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
        // showType is written last as an int, after the seven strings; the constructor reads it
        // last to match.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeString(this.num);
        dest.writeString(this.imgPreview);
        dest.writeString(this.comboNum);
        dest.writeString(this.androidEffect);
        dest.writeInt(this.showType);
    }

    protected GiftInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.num = in.readString();
        this.imgPreview = in.readString();
        this.comboNum = in.readString();
        this.androidEffect = in.readString();
        this.showType = in.readInt();
    }

    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel source) {
            return new GiftInfo(source);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };
}
