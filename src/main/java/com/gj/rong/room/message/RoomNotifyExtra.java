/*
 * Structured part of a room notice: sender uid and nickname, messageType, content and rpContent
 * text, optional mount data and jump targets. Gson fills it from JSON. The Parcel form writes uid,
 * nickname, messageType, content, rpContent, mount and jumpInfos in that order, which differs from
 * the declaration order.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.message.MessageJumpInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p/>
 * 类描述:直播间结构化子对象
 */
public class RoomNotifyExtra implements Parcelable {

    public RoomNotifyExtra() {

    }

    @SerializedName("messageType")
    public int messageType;

    @SerializedName("uid")
    public String uid;

    @SerializedName("content")
    public String content;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("rpContent")
    public String rpContent;

    @SerializedName("mount")
    public MountData mount;

    @SerializedName("jumps")
    public List<MessageJumpInfo> jumpInfos;

    /**
     * Must read in exactly the sequence writeToParcel writes. What counts is the order here, not
     * the order the fields are declared in the class.
     */
    protected RoomNotifyExtra(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        messageType = in.readInt();
        content = in.readString();
        rpContent = in.readString();
        // MountData's class loader lets readParcelable rebuild the nested object, and a mount
        // written as null by writeParcelable comes back null.
        mount = in.readParcelable(MountData.class.getClassLoader());
        jumpInfos = in.createTypedArrayList(MessageJumpInfo.CREATOR);
    }

    @Override
    public String toString() {
        return "RoomNotifyExtra{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", messageType=" + messageType +
                ", content='" + content + '\'' +
                ", rpContent='" + rpContent + '\'' +
                ", mount=" + mount +
                ", jumps=" + jumpInfos +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeInt(messageType);
        dest.writeString(content);
        dest.writeString(rpContent);
        dest.writeParcelable(mount, flags);
        dest.writeTypedList(jumpInfos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomNotifyExtra> CREATOR = new Creator<RoomNotifyExtra>() {
        @Override
        public RoomNotifyExtra createFromParcel(Parcel in) {
            return new RoomNotifyExtra(in);
        }

        @Override
        public RoomNotifyExtra[] newArray(int size) {
            return new RoomNotifyExtra[size];
        }
    };
}
