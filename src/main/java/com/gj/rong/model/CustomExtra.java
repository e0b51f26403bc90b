/*
 * Carries the extra payload attached to a chat message: intimacy state, gift and message details,
 * reply records, jump targets, user details and notice data. Gson fills it from the annotated JSON
 * keys, and the two factories build gift-bearing extras locally. isEmpty decides from only a
 * subset of the fields whether anything content-bearing is set. It is also a Parcelable.
 * writeToParcel and the Parcel constructor walk the same fields in the same order, and the nested
 * ExtraData is flattened inline behind a presence byte instead of being written as its own
 * parcelable.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gj.rong.message.MessageJumpInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomExtra implements Parcelable {

    /**
     * Boxed so an absent value can stay null; the parcel code carries that null through an int
     * marker.
     */
    @SerializedName("intimacy")
    public Integer intimacy; //好感度
    @SerializedName("updateIntimacy")
    public boolean updateIntimacy; //是否刷新好亲度
    @SerializedName("intimacyLevel")
    public int intimacyLevel;
    //该好感度所在等级的名字
    @SerializedName("levelName")
    public String levelName;
    //下一等级的好感度
    @SerializedName("nextIntimacy")
    public int nextIntimacy;
    @SerializedName("msgInfo")
    public GiftMsgInfo msgInfo; // 消息内容
    @SerializedName("gift")
    public GiftInfo gift; // 礼物信息
    @SerializedName("replyMsgInfo")
    public List<ReplyMsgInfo> replyMsgInfo;
    @SerializedName("firstPaid")
    public FirstPaid firstPaid;
    @SerializedName("jumpKey")
    public String jumpKey; //跳转类型
    @SerializedName("url")
    public String url;
    @SerializedName("jumpUid")
    public String jumpUid; //需要跳转的ID
    @SerializedName("notifyCheckout")
    public boolean notifyCheckout;
    @SerializedName("nickname")
    public String nickname; //用户名称
    @SerializedName("headPic")
    public String headPic; //头像
    @SerializedName("fid")
    public String fid;
    @SerializedName("isKick")
    public boolean isKick;
    /**
     * Parceled as a typed list, so MessageJumpInfo.CREATOR must stay able to rebuild each element.
     */
    @SerializedName("jumps")
    public List<MessageJumpInfo> jumps;
    @SerializedName("totalMfCoin")
    public String totalMfCoin;//总送出MF豆
    @SerializedName("msgCat")
    public String msgCat;
    @SerializedName("videoMatch")
    public boolean videoMatch;//视频陌拨
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;
    @SerializedName("newIntimacyLevel")
    public int newIntimacyLevel;
    @SerializedName("upNextIntimacyLevel")
    public int upNextIntimacyLevel;
    @SerializedName("data")
    public ExtraData data; // 通知数据

    /**
     * The data of a notice: who it is about, its text and media, and the gift state.
     */
    public static class ExtraData {
        @SerializedName("uid")
        public String uid;
        @SerializedName("giftStatus")
        public int giftStatus;
        @SerializedName("text")
        public String text;
        @SerializedName("imageUrl")
        public String imageUrl;
        @SerializedName("mediaUrl")
        public String mediaUrl;
        @SerializedName("isVoice")
        public boolean isVoice;
        @SerializedName("gid")
        public String gid;
    }


    public CustomExtra() {
    }

    /**
     * Every other field keeps its default, so jumpKey and url stay null and the result counts as
     * non-empty only if gift or msgInfo is non-null.
     */
    public static CustomExtra createWithGift(GiftInfo gift, GiftMsgInfo msgInfo) {
        CustomExtra extra = new CustomExtra();
        extra.gift = gift;
        extra.msgInfo = msgInfo;
        return extra;
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * up in this extra; an empty list still makes isEmpty false because only null is checked.
     */
    public static CustomExtra createWithGiftAndReplies(GiftInfo gift, GiftMsgInfo msgInfo, List<ReplyMsgInfo> replyMsgInfo) {
        CustomExtra extra = new CustomExtra();
        extra.gift = gift;
        extra.msgInfo = msgInfo;
        extra.replyMsgInfo = replyMsgInfo;
        return extra;
    }

    /**
     * True only when msgInfo, gift, replyMsgInfo and firstPaid are all null and jumpKey and url
     * are both null or empty. Intimacy, nickname, jumps, data and the boolean flags are not
     * consulted, so an extra carrying only intimacy or only data still reports empty.
     */
    public boolean isEmpty() {
        return msgInfo == null && gift == null && replyMsgInfo == null
                && firstPaid == null && TextUtils.isEmpty(jumpKey) && TextUtils.isEmpty(url);
    }

    @Override
    public String toString() {
        // newIntimacyLevel, upNextIntimacyLevel and data are not printed.
        return "CustomExtra{" +
                "intimacy=" + intimacy +
                ", updateIntimacy=" + updateIntimacy +
                ", intimacyLevel=" + intimacyLevel +
                ", levelName='" + levelName + '\'' +
                ", nextIntimacy=" + nextIntimacy +
                ", msgInfo=" + msgInfo +
                ", gift=" + gift +
                ", replyMsgInfo=" + replyMsgInfo +
                ", firstPaid=" + firstPaid +
                ", jumpKey='" + jumpKey + '\'' +
                ", url='" + url + '\'' +
                ", jumpUid='" + jumpUid + '\'' +
                ", notifyCheckout=" + notifyCheckout +
                ", nickname='" + nickname + '\'' +
                ", headPic='" + headPic + '\'' +
                ", fid='" + fid + '\'' +
                ", isKick=" + isKick +
                ", jumps=" + jumps +
                ", totalMfCoin='" + totalMfCoin + '\'' +
                ", msgCat='" + msgCat + '\'' +
                ", videoMatch=" + videoMatch +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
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
        // Integer.MIN_VALUE is reserved as the null marker, so a real intimacy of exactly that
        // value reads back as null.
        if (intimacy != null) {
            dest.writeInt(intimacy);
        } else {
            // A null intimacy is written as Integer.MIN_VALUE because a parcel int has no null.
            // The constructor reads that marker back as null.
            dest.writeInt(Integer.MIN_VALUE);
        }
        dest.writeInt(intimacyLevel);
        dest.writeInt(nextIntimacy);
        // A null levelName is written as "", so after a round trip it comes back as an empty
        // string rather than null.
        dest.writeString(levelName == null ? "" : levelName);
        dest.writeByte(updateIntimacy ? (byte) 1 : (byte) 0);
        // writeParcelable records the concrete class name before the contents, and a null is
        // written as a null marker that reads back as null.
        dest.writeParcelable(msgInfo, flags);
        dest.writeParcelable(gift, flags);
        // writeTypedList writes a count, with -1 for a null list, followed by each element;
        // createTypedArrayList on the read side restores either null or a new ArrayList.
        dest.writeTypedList(replyMsgInfo);
        dest.writeParcelable(firstPaid, flags);
        dest.writeString(jumpKey);
        dest.writeString(url);
        dest.writeString(jumpUid);
        dest.writeByte(notifyCheckout ? (byte) 1 : (byte) 0);
        dest.writeString(nickname);
        dest.writeString(headPic);
        dest.writeString(fid);
        dest.writeByte(isKick ? (byte) 1 : (byte) 0);
        dest.writeTypedList(jumps);
        dest.writeString(totalMfCoin);
        dest.writeString(msgCat);
        dest.writeByte(videoMatch ? (byte) 1 : (byte) 0);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
        dest.writeInt(newIntimacyLevel);
        dest.writeInt(upNextIntimacyLevel);
        // The constructor reads this byte first and reads the seven ExtraData fields only when it
        // is nonzero, so these writes must keep exactly this order.
        dest.writeByte(data != null ? (byte) 1 : (byte) 0);
        if (data != null) {
            dest.writeString(data.uid);
            dest.writeInt(data.giftStatus);
            dest.writeString(data.text);
            dest.writeString(data.imageUrl);
            dest.writeString(data.mediaUrl);
            dest.writeByte(data.isVoice ? (byte) 1 : (byte) 0);
            dest.writeString(data.gid);
        }
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; adding, removing or reordering a
     * field on one side only shifts every later read onto the wrong bytes.
     */
    protected CustomExtra(Parcel in) {
        // MIN_VALUE is the marker written for a null intimacy, so it is read back as null.
        int intimacyValue = in.readInt();
        intimacy = intimacyValue == Integer.MIN_VALUE ? null : intimacyValue;
        intimacyLevel = in.readInt();
        nextIntimacy = in.readInt();
        levelName = in.readString();
        updateIntimacy = in.readByte() != 0;
        // The nested type's class loader resolves the class name that writeParcelable stored.
        msgInfo = in.readParcelable(GiftMsgInfo.class.getClassLoader());
        gift = in.readParcelable(GiftInfo.class.getClassLoader());
        replyMsgInfo = in.createTypedArrayList(ReplyMsgInfo.CREATOR);
        firstPaid = in.readParcelable(FirstPaid.class.getClassLoader());
        jumpKey = in.readString();
        url = in.readString();
        jumpUid = in.readString();
        notifyCheckout = in.readByte() != 0;
        nickname = in.readString();
        headPic = in.readString();
        fid = in.readString();
        isKick = in.readByte() != 0;
        jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
        totalMfCoin = in.readString();
        msgCat = in.readString();
        videoMatch = in.readByte() != 0;
        vipLevel = in.readInt();
        mbId = in.readInt();
        newIntimacyLevel = in.readInt();
        upNextIntimacyLevel = in.readInt();
        // When the presence byte is 0, data stays null and nothing more is read.
        if (in.readByte() != 0) {
            data = new ExtraData();
            data.uid = in.readString();
            data.giftStatus = in.readInt();
            data.text = in.readString();
            data.imageUrl = in.readString();
            data.mediaUrl = in.readString();
            data.isVoice = in.readByte() != 0;
            data.gid = in.readString();
        }
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray only allocates an
     * array whose slots are all null.
     */
    public static final Creator<CustomExtra> CREATOR = new Creator<CustomExtra>() {
        @Override
        public CustomExtra createFromParcel(Parcel source) {
            return new CustomExtra(source);
        }

        @Override
        public CustomExtra[] newArray(int size) {
            return new CustomExtra[size];
        }
    };
}
