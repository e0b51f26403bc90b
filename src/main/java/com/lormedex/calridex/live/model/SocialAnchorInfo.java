/*
 * State of one seat in a multi-anchor social room. Gson fills identity, stream, score and voice
 * fields from JSON, and the remaining fields track on-screen seat state on the client. Identity is
 * the member id alone: equals and hashCode use only mid, so two seats with the same mid are equal
 * whatever their position. generateEmptyBean makes a placeholder seat, and clone copies every
 * field into a new instance.
 */
package com.lormedex.calridex.live.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * 说明 : 连麦主播状态bean
 */
public class SocialAnchorInfo implements Cloneable {

    @SerializedName("userHeadPic")
    public String headPic;
    @SerializedName("sex")
    public int sex;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("mid")
    public String mid;
    @SerializedName("modHeadPic")
    public String modHeadPic;

    @SerializedName("modSex")
    public int modSex;
    //主播位置
    @SerializedName("position")
    public int position;

    //主播收到的金币
    @SerializedName("earnCoin")
    public String earnCoin;

    //判断当前麦位是否再播放，true为播放，false为非播放;
    public boolean isPlaying = true;

    /**
     * These three flags have no JSON key of their own. clone copies them, and generateEmptyBean
     * leaves them false.
     */
    public boolean isLast = false;
    public boolean isFirst = false;
    public boolean isOver = false;

    //判断当前的麦位是否是说话状态;
    public boolean isTalking;

    //设置当前的麦位是否是不可用状态，主要是在点击麦位的时候有，需要重置；
    public boolean disable;

    //判断是否当前的麦位处于屏蔽状态，锁麦状态时，禁止主持人点击权限等；
    public boolean isLock;

    //连麦的流id;
    @SerializedName("streamId")
    public String streamId;

    //主播的贡献值;
    @SerializedName("totalScore")
    public int totalScore;

    //主播当前的排名;
    @SerializedName("totalRankType")
    public int totalRankType;

    //判断当前主播是否开麦；
    @SerializedName("isOpenVoice")
    public boolean isOpenVoice;

    //主播动画;
    @Nullable
    public OnSendAnimFace face;

    //主播动画是否在播放;
    public boolean isFaceAnimRunning;

    //云专播的类型 -1为初始化无状态：0为单聊，1为双聊，2为同播，3为踢出主播 4:主播自己下麦 5：程序关闭下麦
    @SerializedName("eType")
    public int eType;

    public boolean isBoss;

    //判断麦位是否被切换过,在同播时，麦位是主播的ui优先于主持ui;
    public boolean isChangedPos;

    /**
     * 皇冠角标等级,和Level对齐
     */
    public int crowLevel = -1;

    /**
     * Fills headPic, mid and earnCoin with "" so string calls on a placeholder do not meet null.
     * It also sets isPlaying false, overriding the true default. Other fields keep their defaults,
     * so crowLevel stays -1. For example, pos 2 gives position 2 and mid "".
     */
    public static SocialAnchorInfo generateEmptyBean(int pos) {
        SocialAnchorInfo socialAnchorInfo = new SocialAnchorInfo();
        socialAnchorInfo.position = pos;
        socialAnchorInfo.headPic = "";
        socialAnchorInfo.mid = "";
        socialAnchorInfo.earnCoin = "";
        socialAnchorInfo.isPlaying = false;
        socialAnchorInfo.isLock = false;
        return socialAnchorInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SocialAnchorInfo that = (SocialAnchorInfo) o;
        // Requires a non-null mid on this object. Every placeholder from generateEmptyBean has mid
        // "", so any two placeholders are equal even at different positions.
        return mid.equals(that.mid);
    }

    @NonNull
    @Override
    public SocialAnchorInfo clone() {
        // Builds a new instance and copies all 25 fields by hand. A field added to the class must
        // also be added here, or the copy keeps the default value.
        SocialAnchorInfo socialAnchorInfo = new SocialAnchorInfo();
        socialAnchorInfo.nickname = this.nickname;
        socialAnchorInfo.mid = this.mid;
        socialAnchorInfo.modSex = this.modSex;
        socialAnchorInfo.headPic = this.headPic;
        socialAnchorInfo.modHeadPic = this.modHeadPic;
        socialAnchorInfo.position = this.position;
        socialAnchorInfo.earnCoin = this.earnCoin;
        socialAnchorInfo.streamId = this.streamId;
        socialAnchorInfo.totalScore = this.totalScore;
        socialAnchorInfo.totalRankType = this.totalRankType;
        socialAnchorInfo.sex = this.sex;
        socialAnchorInfo.eType = this.eType;
        socialAnchorInfo.isOpenVoice = this.isOpenVoice;
        socialAnchorInfo.isLock = this.isLock;
        socialAnchorInfo.isPlaying = this.isPlaying;
        socialAnchorInfo.isLast = this.isLast;
        socialAnchorInfo.isFirst = this.isFirst;
        socialAnchorInfo.isOver = this.isOver;
        socialAnchorInfo.isTalking = this.isTalking;
        socialAnchorInfo.disable = this.disable;
        // The face object is shared by reference, so the original and the copy point at the same
        // OnSendAnimFace.
        socialAnchorInfo.face = this.face;
        socialAnchorInfo.isFaceAnimRunning = this.isFaceAnimRunning;
        socialAnchorInfo.isBoss = this.isBoss;
        socialAnchorInfo.isChangedPos = this.isChangedPos;
        socialAnchorInfo.crowLevel = this.crowLevel;
        return socialAnchorInfo;
    }


    @Override
    public int hashCode() {
        // Matches equals by hashing only mid, and likewise needs mid to be non-null.
        return mid.hashCode();
    }

    /**
     * Log-friendly summary covering only the main identity and playback fields.
     */
    @Override
    public String toString() {
        return "麦上主播 {" +
                "nickname='" + nickname + '\'' +
                ", mid='" + mid + '\'' +
                ", position=" + position +
                ", totalRankType=" + totalRankType +
                ", isOpenVoice=" + isOpenVoice +
                ", isPlaying=" + isPlaying +
                '}';
    }
}
