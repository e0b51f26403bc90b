/*
 * Carries the body of a chat message: its text, image, voice, coin, match-card and sender and
 * receiver details, with messageType marking the kind. Gson fills it from JSON. The static
 * factories build local messages by setting messageType and content, and the three predicates
 * answer from the image, audio and match fields. As a Parcelable it writes a subset of its fields
 * in one fixed order that the Parcel constructor mirrors, so the fields outside that subset come
 * back at their defaults after a round trip.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.rong.message.MessageJumpInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftMsgInfo implements Parcelable {
    /**
     * isMatch compares match against this value, so any other value, including the default 0,
     * counts as no match.
     */
    public static final int MATCH_YES = 1;

    @SerializedName("content")
    public String content;
    @SerializedName("msgId")
    public String msgId;
    @SerializedName("imageUri")
    public String imageUri;
    @SerializedName("imageData")
    public String imageData;
    @SerializedName("mfCoinStatus")
    public int mfCoinStatus;
    @SerializedName("mfCoin")
    public String mfCoin;
    @SerializedName("mfBean")
    public String mfBean;
    @SerializedName("match")
    public int match;
    @SerializedName("matchContent")
    public String matchContent;
    @SerializedName("matchTitle")
    public String matchTitle;
    @SerializedName("maleHeadPic")
    public String maleHeadPic;
    @SerializedName("femaleHeadPic")
    public String femaleHeadPic;
    /**
     * 消息类型
     * -1 -系统通知
     * -2 -错误通知
     * 6语音消息
     */
    @SerializedName("messageType")
    public int messageType;
    @SerializedName("uid")
    public String uid;
    @SerializedName("toUid")
    public String toUid;
    /** The conversation that a greet's messages are inserted into. */
    @SerializedName("targetId")
    public String targetId;
    @SerializedName("addTime")
    public long addTime;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;
    @SerializedName("jumps")
    public List<MessageJumpInfo> jumps;
    @SerializedName("audioUri")
    public String audioUri; //语音
    @SerializedName("audioData")
    public String audioData; //语音
    @SerializedName("audioLength")
    public String audioLength; // 语音时长
    @SerializedName("imageBase64")
    public String imageBase64; // 图片内容 (base64)
    @SerializedName("audioBase64")
    public String audioBase64; // 语音内容 (base64)
    @SerializedName("voiceMsgCmp")
    public IMVoiceMsgCompanion voiceMsgCmp;

    public GiftMsgInfo() {

    }

    /**
     * 本地语音消息生成
     */
    public static GiftMsgInfo createAudio(String content, Long audioLength, String uri) {
        GiftMsgInfo info = new GiftMsgInfo();
        info.messageType = 6;
        info.content = content;
        info.audioUri = uri;
        info.audioLength = audioLength + "";
        return info;
    }

    /**
     * A voice call record, shown as its text.
     */
    public static GiftMsgInfo createAudio(String content) {
        GiftMsgInfo info = new GiftMsgInfo();
        info.content = content;
        return info;
    }

    /**
     * A video call record, shown as its text.
     */
    public static GiftMsgInfo createVideo(String content) {
        GiftMsgInfo info = new GiftMsgInfo();
        info.content = content;
        return info;
    }

    /**
     * Sets messageType to 11 and nothing else, so content and every other field stay null or zero.
     */
    public static GiftMsgInfo createBlank() {
        GiftMsgInfo msg = new GiftMsgInfo();
        msg.messageType = 11;
        return msg;
    }

    /**
     * content holds the notice text, and every other field keeps its default.
     */
    public static GiftMsgInfo createSystemNotice(String content) {
        GiftMsgInfo msg = new GiftMsgInfo();
        msg.messageType = -1;
        msg.content = content;
        return msg;
    }

    /**
     * Built the same way as a system notice, differing only in the messageType value.
     */
    public static GiftMsgInfo createErrorNotice(String content) {
        GiftMsgInfo msg = new GiftMsgInfo();
        msg.messageType = -2;
        msg.content = content;
        return msg;
    }

    @Override
    public String toString() {
        // targetId, imageBase64, audioBase64 and voiceMsgCmp are not printed.
        return "GiftMsgInfo{" +
                "msgId='" + msgId + '\'' +
                ", content='" + content + '\'' +
                ", imageUri='" + imageUri + '\'' +
                ", mfCoinStatus=" + mfCoinStatus +
                ", mfCoin='" + mfCoin + '\'' +
                ", mfBean='" + mfBean + '\'' +
                ", messageType=" + messageType +
                ", toUid='" + toUid + '\'' +
                ", uid='" + uid + '\'' +
                ", addTime=" + addTime +
                ", imageData='" + imageData + '\'' +
                ", match=" + match +
                ", matchTitle='" + matchTitle + '\'' +
                ", matchContent='" + matchContent + '\'' +
                ", maleHeadPic='" + maleHeadPic + '\'' +
                ", femaleHeadPic='" + femaleHeadPic + '\'' +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                ", jumps=" + jumps +
                ", audioLength=" + audioLength +
                ", audioUri=" + audioUri +
                ", audioData=" + audioData +
                '}';
    }

    /**
     * True only when both imageUri and imageData are null or empty, so either one being set counts
     * as having an image; imageBase64 is not consulted.
     */
    public boolean isImageEmpty() {
        return TextUtils.isEmpty(imageUri) && TextUtils.isEmpty(imageData);
    }

    /**
     * True when either audioUri or audioData is non-empty; audioBase64 is not consulted.
     */
    public boolean hasAudio() {
        return !TextUtils.isEmpty(audioUri) || !TextUtils.isEmpty(audioData);
    }


    public boolean isMatch(){
        return MATCH_YES == match;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * imageData, targetId, imageBase64 and audioBase64 are not written, so after a round trip they
     * are null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgId);
        dest.writeString(this.content);
        dest.writeString(this.imageUri);
        dest.writeInt(this.mfCoinStatus);
        dest.writeString(this.mfCoin);
        dest.writeString(this.mfBean);
        dest.writeInt(this.messageType);
        dest.writeString(this.toUid);
        dest.writeString(this.uid);
        dest.writeLong(this.addTime);

        dest.writeInt(this.match);
        dest.writeString(this.matchTitle);
        dest.writeString(this.matchContent);
        dest.writeString(this.maleHeadPic);
        dest.writeString(this.femaleHeadPic);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.mbId);

        dest.writeString(this.audioUri);
        dest.writeString(this.audioData);
        dest.writeString(this.audioLength);
        // voiceMsgCmp goes through writeParcelable, so it can be null; the constructor resolves it
        // with IMVoiceMsgCompanion's class loader.
        dest.writeParcelable(this.voiceMsgCmp, flags);
        dest.writeTypedList(this.jumps);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a change on one side only misaligns every
     * later field.
     */
    protected GiftMsgInfo(Parcel in) {
        this.msgId = in.readString();
        this.content = in.readString();
        this.imageUri = in.readString();
        this.mfCoinStatus = in.readInt();
        this.mfCoin = in.readString();
        this.mfBean = in.readString();
        this.messageType = in.readInt();
        this.toUid = in.readString();
        this.uid = in.readString();
        this.addTime = in.readLong();

        this.match = in.readInt();
        this.matchTitle = in.readString();
        this.matchContent = in.readString();
        this.maleHeadPic = in.readString();
        this.femaleHeadPic = in.readString();
        this.vipLevel  =  in.readInt();
        this.mbId = in.readInt();

        this.audioUri = in.readString();
        this.audioData = in.readString();
        this.audioLength = in.readString();
        this.voiceMsgCmp = in.readParcelable(IMVoiceMsgCompanion.class.getClassLoader());
        this.jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
    }

    /**
     * Android looks up this static field by name; CustomExtra reads nested instances through
     * readParcelable with this class's loader.
     */
    public static final Creator<GiftMsgInfo> CREATOR = new Creator<GiftMsgInfo>() {
        @Override
        public GiftMsgInfo createFromParcel(Parcel source) {
            return new GiftMsgInfo(source);
        }

        @Override
        public GiftMsgInfo[] newArray(int size) {
            return new GiftMsgInfo[size];
        }
    };
}
