/*
 * Describes one game offered in a live room, parsed by Gson from JSON and made parcelable. It
 * holds the icon, url, name, type, aspect ratio, screen direction, a referer domain, a third-party
 * flag and a red-point flag. GameItemBinder draws its icon, name and isUnread marker in the game
 * list.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 直播间游戏
 */

public class LiveGame implements Parcelable {
    @SerializedName("icon")        public String icon;        // 图标

    @SerializedName("url")        public String url;        // 链接

    @SerializedName("name")        public String  name;        // 名称

    @SerializedName("type")        public String  type;

    @SerializedName("widthHeight")        public float widthHeight;        // 宽高比

    @SerializedName("direction")        public int     direction;        // 0：横竖屏  1：横屏 2:竖屏

    /**
     * The JSON key auDomain is stored in a field named referer.
     */
    @SerializedName("auDomain")        public String  referer;        // 用于构造webview时的referer环境变量

    @SerializedName("isThird")        public boolean isThird;        // 是否第三方游戏链接

    @SerializedName("isRedPoint")        public boolean isRedPoint;

    /**
     * 后台定义的游戏屏幕方向常量
     */
    public static final int PORTRAIT = 2;

    public LiveGame() {

    }

    /**
     * Fields are read in writeToParcel order. Each boolean travels as one byte, and any nonzero
     * value reads as true.
     */
    protected LiveGame(Parcel in) {
        icon = in.readString();
        url = in.readString();
        name = in.readString();
        type = in.readString();
        widthHeight = in.readFloat();
        direction = in.readInt();
        referer = in.readString();
        isThird = in.readByte() != 0;
        isRedPoint = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeFloat(widthHeight);
        dest.writeInt(direction);
        dest.writeString(referer);
        dest.writeByte((byte) (isThird ? 1 : 0));
        dest.writeByte((byte) (isRedPoint ? 1 : 0));
    }

    public static final Parcelable.Creator<LiveGame> CREATOR = new Parcelable.Creator<LiveGame>() {
        @Override
        public LiveGame createFromParcel(Parcel in) {
            return new LiveGame(in);
        }

        @Override
        public LiveGame[] newArray(int size) {
            return new LiveGame[size];
        }
    };

    /**
     * isUnread is neither written to nor read from the parcel, so a copy rebuilt from a Parcel
     * always has it false.
     */
    public boolean isUnread;
}
