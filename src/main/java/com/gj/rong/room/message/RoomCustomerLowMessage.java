/*
 * Carries a common room chat message, registered with Rong as persisted and counted. Like the
 * mention message, it is rebuilt from UTF-8 JSON bytes or from a Parcel into content, extra,
 * fromUserId and toGroupId. It also provides a factory for a public video chat request, and it
 * overrides isOpenLiveMsg to recognise that payload.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlemex.chatapp.model.FamilyLiveShare;

import com.gj.basemodule.model.UserInfoConfig;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import tv.zenlemex.core.util.GsonHelper;

@MessageTag(value = "MF:ChatCommonMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class RoomCustomerLowMessage extends RoomCustomerMessage {

    /**
     * Parses the JSON with Gson into a temporary instance and copies the four fields. Only the
     * checked encoding exception is caught, and it leaves the fields unset.
     */
    public RoomCustomerLowMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            RoomCustomerLowMessage roomCustomerMessage = GsonHelper.getInstance().fromJson(jsonStr,
                    RoomCustomerLowMessage.class);
            this.content = roomCustomerMessage.content;
            this.extra = roomCustomerMessage.extra;
            this.fromUserId = roomCustomerMessage.fromUserId;
            this.toGroupId = roomCustomerMessage.toGroupId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public RoomCustomerLowMessage() {
    }

    /**
     * Android uses this CREATOR to rebuild the message through the protected Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<RoomCustomerLowMessage> CREATOR = new Parcelable.Creator<RoomCustomerLowMessage>() {
        @Override
        public RoomCustomerLowMessage createFromParcel(Parcel in) {
            return new RoomCustomerLowMessage(in);
        }

        @Override
        public RoomCustomerLowMessage[] newArray(int size) {
            return new RoomCustomerLowMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // extra, content, fromUserId and toGroupId are written into the Parcel.
        dest.writeParcelable(extra, flags);
        dest.writeString(content);
        dest.writeString(fromUserId);
        dest.writeString(toGroupId);
    }

    /**
     * Reads extra, content, fromUserId and toGroupId in the same order that writeToParcel writes
     * them.
     */
    protected RoomCustomerLowMessage(Parcel in) {
        extra = in.readParcelable(RoomCustomExtra.class.getClassLoader());
        content = in.readString();
        fromUserId = in.readString();
        toGroupId = in.readString();
    }

    /**
     * 消息发布者是日流水用户的公开视频聊天请求消息
     */
    public static RoomCustomerMessage obtainOpenLiveMsg(String toUserId, SimpleUserInfo simpleUserInfo,
                                                        String dayUser, int openLiveType, String chatId, String shareText){

        // Creates a plain RoomCustomerMessage, so the result is not an instance of this class.
        // content is empty, and the chat id travels in msgInfo.content with messageType 1.
        RoomCustomerMessage roomCustomerMessage = new RoomCustomerMessage();
        roomCustomerMessage.fromUserId = UserInfoConfig.getInstance().id;
        // The receiving user's id is stored in toGroupId.
        roomCustomerMessage.toGroupId = toUserId;
        roomCustomerMessage.content = "";

        RoomCustomExtra roomCustomExtra = new RoomCustomExtra();
        RoomMessageInfo msgInfo = new RoomMessageInfo();
        msgInfo.messageType = 1;
        msgInfo.content = chatId;
        // dayUser must be a decimal integer string. For example "12" gives 12, while an empty
        // string or null makes Integer.parseInt throw NumberFormatException before any message is
        // returned.
        FamilyLiveShare liveShare = new FamilyLiveShare(shareText, Integer.parseInt(dayUser), openLiveType);
        roomCustomExtra.user = simpleUserInfo;
        roomCustomExtra.msgInfo = msgInfo;
        roomCustomExtra.liveShare = liveShare;

        roomCustomerMessage.extra = roomCustomExtra;

        return roomCustomerMessage;
    }

    /**
     * Returns true only when extra, its msgInfo and its liveShare are all present, which is what
     * obtainOpenLiveMsg builds. A null extra returns false through the short-circuit instead of
     * throwing.
     */
    @Override
    public boolean isOpenLiveMsg() {
        return extra != null && extra.msgInfo != null &&
                extra.liveShare != null;
    }
}
