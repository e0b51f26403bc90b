/*
 * Describes a room's host for display and carries the profile between components as a Parcelable.
 * Gson fills it from JSON, where true_name, nickname and fuid map to trueName, nickName and
 * beautyId. The three-argument constructor builds a minimal bean with only id, nick name and head
 * picture set.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveRoomModeratorBean implements Parcelable {
    public int weight;
    public int height;
    public int age;
    @SerializedName("true_name")
    public String trueName;
    @SerializedName("nickname")
    public String nickName;
    public String id;
    /**
     * moderatorLevel is a string while level below is an int; the two are stored and parcelled
     * separately.
     */
    public String moderatorLevel;
    public int nextLevelNeed; // 等级升级需要的余票数量
    public int levelEarnCoin; // 当前等级已经的余票数量
    public String headPic; // 头像
    public String verified; // 认证信息  1：已经认证  0：未认证
    public String verifyInfo; // 认证信息
    /**
     * earnCoin is a long and travels with writeLong and readLong, while the per-level counts above
     * are ints.
     */
    public long earnCoin; // 余票数量
    public String headPicFrame;//主播头像框
    public int level;
    @SerializedName("fuid")
    public String beautyId;

    /**
     * Leaves every other field at its default, such as 0 for level and null for verified.
     */
    public LiveRoomModeratorBean(String id, String nickName, String headPic) {
        this.id = id;
        this.nickName = nickName;
        this.headPic = headPic;
    }

    public LiveRoomModeratorBean() {
    }

    /**
     * Reads all sixteen fields in writeToParcel's order; adding or moving one on just one side
     * shifts every later value.
     */
    protected LiveRoomModeratorBean(Parcel in) {
        weight = in.readInt();
        height = in.readInt();
        age = in.readInt();
        trueName = in.readString();
        nickName = in.readString();
        id = in.readString();
        moderatorLevel = in.readString();
        nextLevelNeed = in.readInt();
        levelEarnCoin = in.readInt();
        headPic = in.readString();
        verified = in.readString();
        verifyInfo = in.readString();
        earnCoin = in.readLong();
        headPicFrame = in.readString();
        level = in.readInt();
        beautyId = in.readString();
    }

    public static final Creator<LiveRoomModeratorBean> CREATOR = new Creator<LiveRoomModeratorBean>() {
        @Override
        public LiveRoomModeratorBean createFromParcel(Parcel in) {
            return new LiveRoomModeratorBean(in);
        }

        @Override
        public LiveRoomModeratorBean[] newArray(int size) {
            return new LiveRoomModeratorBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(weight);
        dest.writeInt(height);
        dest.writeInt(age);
        dest.writeString(trueName);
        dest.writeString(nickName);
        dest.writeString(id);
        dest.writeString(moderatorLevel);
        dest.writeInt(nextLevelNeed);
        dest.writeInt(levelEarnCoin);
        dest.writeString(headPic);
        dest.writeString(verified);
        dest.writeString(verifyInfo);
        dest.writeLong(earnCoin);
        dest.writeString(headPicFrame);
        dest.writeInt(level);
        dest.writeString(beautyId);
    }
}
