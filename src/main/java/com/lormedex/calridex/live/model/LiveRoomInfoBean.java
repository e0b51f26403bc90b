/*
 * Carries a live room's connection and display details, parcelled field by field, and picks which
 * message server address to use. getTargetDomain returns a remembered address from private
 * SharedPreferences while it is still in msgIps; otherwise it takes the first non-empty msgIps
 * entry or msgIp and stores that choice. resetTargetDomain stores a different msgIps entry, so the
 * next getTargetDomain call returns it. The stored address is shared by every instance, since it
 * lives in one preferences file under one key.
 */
package com.lormedex.calridex.live.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lormedex.calridex.CalridexApp;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveRoomInfoBean implements Parcelable {

    /**
     * Gson maps short JSON keys such as showOlU and oln onto these longer field names.
     */
    @SerializedName("showOlU")
    public boolean showOnlineUser; // 是否显示在线用户
    @SerializedName("oln")
    public String onlineNumber; // 房间在线人数
    /** 打赏飞花的排名 */
    public int showCostRank;
    @SerializedName("private")
    public boolean privateX;    // 是否是私密房间
    public int userType;         // 1游客 2普通用户 3高级用户 4站内站长 5直播达人 6公会成员 7第三方主播编码用户 8默认马甲 9主播马甲 10小编马甲 11超级马甲 12视频 13 小编马甲（疑似飞道房间）
    @SerializedName("msgIps")
    public List<String> msgIps; // 弹幕消息ip列表
    public int msgPort;
    public String msgIp;
    public String videoPlayDomain;
    public String videoPublishDomain;
    @SerializedName("videoPlayFlv")
    public String videoPlayUrl;
    public String videoPath;
    public String videoStreamName;
    public String love;
    public LiveRoomOnlineInfoBean onlineInfo;

    public DanmuBgBean danmuBg; //弹幕背影

    public LiveRoomModeratorBean moderator; // 直播间主播

    public String flowerIp;
    public int flowerPort;

    public List<String> adminUids; // 管理员uid集

    public String id; // 表示当前 用户登入直播间 的id
    @SerializedName("level")
    public int level;
    public boolean loved; // 当前登入用户是否是喜欢者
    public long flowerNumber; // 花瓣数量
    public boolean isPlaying;

    @SerializedName("slideCacheNum")
    public int slideCacheNum;
    public String barragePrice;//弹幕前缀
    public boolean isGuard;//是否是守护
    public boolean hasFamily;//是否有公会
    public boolean hasFans;//是否是有粉丝勋章 true 有 false 无
    public int onlineNum;//初始化在线人数

    @SerializedName("videoMaxNum")
    public int videoMaxNum;
    @SerializedName("videoUploadNum")
    public int videoUploadNum;

    public boolean isHot;//热门开关 true 开 false 关
    public int fansMedalGiftId;//粉丝礼物id
    public String fansGift;//粉丝礼物

    public boolean isPk;
    public int seats;//麦上座位数量
    public int[] pkTimes;

    public LiveRoomInfoBean() {
    }

    /**
     * Reads in writeToParcel's order, with booleans as one byte where non-zero means true;
     * showOnlineUser, onlineNumber, showCostRank, level, slideCacheNum, videoMaxNum,
     * videoUploadNum and pkTimes are not parcelled and come back as defaults.
     */
    protected LiveRoomInfoBean(Parcel in) {
        id = in.readString();
        loved = in.readByte() != 0;
        msgIp = in.readString();
        // createStringArrayList returns null when a null list was written, so msgIps and adminUids
        // can still be null after unparcelling.
        msgIps = in.createStringArrayList();
        msgPort = in.readInt();
        flowerIp = in.readString();
        flowerPort = in.readInt();
        videoPlayDomain = in.readString();
        videoPublishDomain = in.readString();
        videoPath = in.readString();
        videoStreamName = in.readString();
        videoPlayUrl = in.readString();
        love = in.readString();
        flowerNumber = in.readLong();
        isPlaying = in.readByte() != 0;
        moderator = in.readParcelable(LiveRoomModeratorBean.class.getClassLoader());
        onlineNum = in.readInt();
        userType = in.readInt();
        danmuBg = in.readParcelable(DanmuBgBean.class.getClassLoader());
        barragePrice = in.readString();
        isGuard = in.readByte() != 0;
        hasFamily = in.readByte() != 0;
        hasFans = in.readByte() != 0;
        privateX = in.readByte() != 0;
        onlineInfo = in.readParcelable(LiveRoomOnlineInfoBean.class.getClassLoader());
        adminUids = in.createStringArrayList();
        isHot = in.readByte() != 0;
        fansMedalGiftId = in.readInt();
        fansGift = in.readString();
        isPk = in.readByte() != 0;
        seats = in.readInt();
    }

    public static final Creator<LiveRoomInfoBean> CREATOR = new Creator<LiveRoomInfoBean>() {
        @Override
        public LiveRoomInfoBean createFromParcel(Parcel in) {
            return new LiveRoomInfoBean(in);
        }

        @Override
        public LiveRoomInfoBean[] newArray(int size) {
            return new LiveRoomInfoBean[size];
        }
    };

    private static final String PREF_LRIB_NAME = "LiveRoomInfoBean";
    private static final String KEY_DOMAIN = "domain";

    public String getTargetDomain() {
        // The empty default means a first call with nothing stored falls through to choosing a
        // fresh address.
        SharedPreferences sp = CalridexApp.applicationContext.getSharedPreferences(PREF_LRIB_NAME, Context.MODE_PRIVATE);
        String saveDomain = sp.getString(KEY_DOMAIN, "");
        // A saved address is reused only while this room still lists it; saved B with msgIps [A,
        // B] returns B, but with msgIps [A, C] a new choice is made.
        if (!saveDomain.isEmpty() && msgIps != null && msgIps.contains(saveDomain)) {
            return saveDomain;
        }
        String curDomain;
        // Falls back to msgIp when msgIps is null, empty or starts with an empty entry.
        if (msgIps != null && !msgIps.isEmpty() && !TextUtils.isEmpty(msgIps.get(0))) {
            curDomain = msgIps.get(0);
        } else {
            curDomain = msgIp;
        }
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so a
        // following getTargetDomain sees the new value.
        sp.edit().putString(KEY_DOMAIN, curDomain).apply();
        return curDomain;
    }

    public void resetTargetDomain() {
        // With fewer than two addresses there is nothing to switch to, so the stored choice is
        // left as it is.
        if (msgIps == null || msgIps.size() < 2) {
            return;
        }
        // 当前使用的地址
        String fromDomain = getTargetDomain();
        // 获取另外一个
        String toDomain = "";
        // Takes the first entry that differs from the current one; with msgIps [A, B] and A in
        // use, B is stored, and with [A, A] an empty string is stored, which getTargetDomain then
        // skips.
        for (String domain : msgIps) {
            if (!fromDomain.equals(domain)) {
                toDomain = domain;
                break;
            }
        }
        SharedPreferences sp = CalridexApp.applicationContext.getSharedPreferences(PREF_LRIB_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_DOMAIN, toDomain).apply();
    }

    /**
     * @desc: 正常首次关注推送消息
     */
    public static boolean NORMAL_FIRST_PING = true;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write pairs with the read at the same position in the Parcel constructor;
        // writeParcelable also records the nested bean's class name so readParcelable can rebuild
        // it.
        dest.writeString(id);
        dest.writeByte((byte) (loved ? 1 : 0));
        dest.writeString(msgIp);
        dest.writeStringList(msgIps);
        dest.writeInt(msgPort);
        dest.writeString(flowerIp);
        dest.writeInt(flowerPort);
        dest.writeString(videoPlayDomain);
        dest.writeString(videoPublishDomain);
        dest.writeString(videoPath);
        dest.writeString(videoStreamName);
        dest.writeString(videoPlayUrl);
        dest.writeString(love);
        dest.writeLong(flowerNumber);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeParcelable(moderator, flags);
        dest.writeInt(onlineNum);
        dest.writeInt(userType);
        dest.writeParcelable(danmuBg, flags);
        dest.writeString(barragePrice);
        dest.writeByte((byte) (isGuard ? 1 : 0));
        dest.writeByte((byte) (hasFamily ? 1 : 0));
        dest.writeByte((byte) (hasFans ? 1 : 0));
        dest.writeByte((byte) (privateX ? 1 : 0));
        dest.writeParcelable(onlineInfo, flags);
        dest.writeStringList(adminUids);
        dest.writeByte((byte) (isHot ? 1 : 0));
        dest.writeInt(fansMedalGiftId);
        dest.writeString(fansGift);
        dest.writeByte((byte) (isPk ? 1 : 0));
        dest.writeInt(seats);
    }
}
