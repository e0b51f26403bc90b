package com.lormedex.calridex.common.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PushMessage implements Parcelable {

    @SerializedName("title")
    public String title;

    // 显示内容
    @SerializedName("content")
    public String content;

    // 头像
    @SerializedName("headPic")
    public String headPic;

    // 直播间房间号
    @SerializedName("rid")
    public String rid;

    // 类别
    @SerializedName("type")
    public int messageType = -1;

    // 是否是私信
    @SerializedName("private")
    public boolean isPrivate;

    // 推送内容链接
    @SerializedName("url")
    public String url;

    // 分享标题
    @SerializedName("share_title")
    public String shareTitle;

    // 分享内容
    @SerializedName("share_content")
    public String shareContent;

    // 分享链接
    @SerializedName("share_url")
    public String shareUrl;

    // 分享图片
    @SerializedName("share_img")
    public String shareImg;

    // 通知id
    @SerializedName("notificationId")
    public String notificationId;

    // 消息id
    @SerializedName("msgId")
    public String msgId;
    /**
     * @description 来信的用户uid
     */
    @SerializedName("fromUid")
    public String fromUid;
    /**
     * @description 来信的用户昵称
     */
    @SerializedName("nickname")
    public String nickname;
    /**
     * @description 收信的用户uid
     */
    @SerializedName("toUid")
    public String toUid;
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("fid")
    public String fid;
    @SerializedName("logId")
    public int logId;
    /** The JPush registration id the push came with. */
    public String registrationId;


    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        title = in.readString();
        content = in.readString();
        headPic = in.readString();
        rid = in.readString();
        messageType = in.readInt();
        isPrivate = in.readByte() != 0;
        url = in.readString();

        shareTitle = in.readString();
        shareContent = in.readString();
        shareUrl = in.readString();
        shareImg = in.readString();

        notificationId = in.readString();
        msgId = in.readString();

        fromUid = in.readString();
        nickname = in.readString();

        toUid = in.readString();

        roomId = in.readString();
        fid = in.readString();
        logId = in.readInt();
    }

    @Override
    public String toString() {
        return "PushMessage{" +
                "title='" + title + '\'' +
                ", content='" + content + "" + headPic + "" + rid + '\'' +
                ", type=" + messageType +
                ", isPrivate=" + isPrivate +
                ", url='" + url + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareImg='" + shareImg + '\'' +
                ", notificationId='" + notificationId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", fromUid='" + fromUid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", toUid='" + toUid + '\'' +
                ", roomId='" + roomId + "" + fid + '\'' +
                ", logId=" + logId +
                '}';
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(headPic);
        dest.writeString(rid);
        dest.writeInt(messageType);
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        dest.writeString(url);

        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeString(shareUrl);
        dest.writeString(shareImg);

        dest.writeString(notificationId);
        dest.writeString(msgId);

        dest.writeString(fromUid);
        dest.writeString(nickname);

        dest.writeString(toUid);

        dest.writeString(roomId);
        dest.writeString(fid);

        dest.writeInt(logId);
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)},
     * the return value of this method must include the
     * {@link #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
