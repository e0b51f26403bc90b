/*
 * Holds red package data: its id, a coin amount, a prompt title, and the identity, VIP level and
 * membership value. Gson reads it from JSON, and it travels inside RoomCustomExtra through a
 * Parcel. The Parcel constructor mirrors the write order int, long, string, int, int, int.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RedPackageInfo implements Parcelable {
    @SerializedName("id")
    public int redPackageId; // 红包ID
    @SerializedName("coin")
    public long coin; // 金币：红包创建者或领取者，通领取接口，创建接口同时会返回创建者金币
    @SerializedName("title")
    public String title; // 提示文字  领取成功后，弹窗提示    ------   到账！888金币
    @SerializedName("identity")
    public int identity; // 0:小厅 1 -> 3: 接待，客服，粉丝
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId; // 1 是会员 0：不是会员

    public RedPackageInfo() {
    }

    /**
     * coin must be read with readLong because writeToParcel writes it as a long; readInt here
     * would misalign every later field.
     */
    protected RedPackageInfo(Parcel in) {
        redPackageId = in.readInt();
        coin = in.readLong();
        title = in.readString();
        identity = in.readInt();
        vipLevel = in.readInt();
        mbId = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild RedPackageInfo when RoomCustomExtra reads its
     * redPackage field.
     */
    public static final Creator<RedPackageInfo> CREATOR = new Creator<RedPackageInfo>() {
        @Override
        public RedPackageInfo createFromParcel(Parcel in) {
            return new RedPackageInfo(in);
        }

        @Override
        public RedPackageInfo[] newArray(int size) {
            return new RedPackageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the Parcel format that the Parcel constructor depends on, so reorder both
     * together or neither.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(redPackageId);
        dest.writeLong(coin);
        dest.writeString(title);
        dest.writeInt(identity);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
    }

    /**
     * Labels redPackageId as id, matching its JSON key, so log output reads like the server
     * payload.
     */
    @Override
    public String toString() {
        return "RedPackageInfo{" +
                "id=" + redPackageId +
                ", coin=" + coin +
                ", title='" + title + '\'' +
                ", identity=" + identity +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                '}';
    }
}
