/*
 * Core payload of a room chat message. It holds the message id, its kind (messageType plus the
 * contentType string), the text, image fields, mention jump targets, and sender attributes such as
 * identity and vipLevel. Gson fills it from the @SerializedName keys, and Parcel moves it field by
 * field in a fixed order. getDisplayContent turns the raw text into what the conversation list
 * shows.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.emoji.EmojiParser;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.room.mention.AtUserInputHelper;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p/>
 * 类描述:RoomCustomerMessage的子对象
 */
public class RoomMessageInfo implements Parcelable {

    //消息id
    @SerializedName("msgId")
    public int msgId;

    /**
     * messageType 1.普通消息 3.礼物
     */
    @SerializedName("messageType")
    public int messageType;

    /**
     * Raw text, which can carry the "<at>" mention markup that getDisplayContent strips.
     */
    @SerializedName("content")
    public String content;

    @SerializedName("imageUri")
    public String imageUri;

    @SerializedName("isGif")
    public int isGif;

    /**
     * A non-empty list on a "TxtMsg" message is what RoomCustomerMessage.isAtMsg treats as a
     * mention.
     */
    @SerializedName("jumps")
    public List<MessageJumpInfo> jumpInfos;

    @SerializedName("mfCoin")
    public long mfCoin;

    /**
     * RoomCustomerMessage compares this against "TxtMsg", "ImgMsg" and "EmoMsg".
     */
    @SerializedName("contentType")
    public String contentType;

    @SerializedName("identity")
    public int identity;

    @SerializedName("vipLevel")
    public int vipLevel;

    @SerializedName("mbId")
    public int mbId;

    public RoomMessageInfo() {
    }

    /**
     * Field order mirrors writeToParcel. jumpInfos goes through writeTypedList and
     * createTypedArrayList with MessageJumpInfo.CREATOR, so a null list is written as null and
     * read back as null.
     */
    protected RoomMessageInfo(Parcel in) {
        msgId = in.readInt();
        messageType = in.readInt();
        content = in.readString();
        imageUri = in.readString();
        isGif = in.readInt();
        jumpInfos = in.createTypedArrayList(MessageJumpInfo.CREATOR);
        mfCoin = in.readLong();
        contentType = in.readString();
        identity = in.readInt();
        vipLevel = in.readInt();
        mbId = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.msgId);
        dest.writeInt(this.messageType);
        dest.writeString(this.content);
        dest.writeString(this.imageUri);
        dest.writeInt(this.isGif);
        dest.writeTypedList(jumpInfos);
        dest.writeLong(this.mfCoin);
        dest.writeString(this.contentType);
        dest.writeInt(this.identity);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.mbId);
    }

    public static final Creator<RoomMessageInfo> CREATOR = new Creator<RoomMessageInfo>() {
        public RoomMessageInfo createFromParcel(Parcel source) {
            return new RoomMessageInfo(source);
        }

        public RoomMessageInfo[] newArray(int size) {
            return new RoomMessageInfo[size];
        }
    };

    /***************************其它方法**************************************/

    public CharSequence getDisplayContent() {
        CharSequence displayContent;
        if (content != null) {
            // Mention markup matched by "<at>" is stripped first, then EmojiParser converts the
            // remaining text for display. A null content yields null rather than an empty string.
            displayContent = EmojiParser.parse(AtUserInputHelper.INSTANCE.stripByPattern(content, "<at>"));
        } else {
            displayContent = null;
        }
        return displayContent;
    }

    @Override
    public String toString() {
        return "RoomMessageInfo{" +
                "msgId=" + msgId +
                ", messageType=" + messageType +
                ", content='" + content + '\'' +
                ", imageUri='" + imageUri + '\'' +
                ", isGif=" + isGif +
                ", jumps=" + jumpInfos +
                ", mfCoin=" + mfCoin +
                ", contentType='" + contentType + '\'' +
                ", identity=" + identity +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                '}';
    }
}
