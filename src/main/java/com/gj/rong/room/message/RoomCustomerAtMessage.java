/*
 * Sends an @-mention message in a room, registered with Rong under its tag as persisted and
 * counted. It is built locally by obtain from the current user's profile and room state, rebuilt
 * from the JSON bytes the SDK hands over, or passed through a Parcel. All three paths fill the
 * same four inherited fields: content, extra, fromUserId and toGroupId.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.room.RoomMsgManager;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import tv.zenlemex.core.util.GsonHelper;

@MessageTag(value = "MF:ChatMentionMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class RoomCustomerAtMessage extends RoomCustomerMessage {

    public RoomCustomerAtMessage() {
    }

    /**
     * Decodes the bytes as UTF-8 JSON with Gson into a temporary instance and copies the four
     * fields from it. The checked encoding exception only prints a trace and leaves the fields
     * unset, while a JSON syntax error is not caught here and reaches the caller.
     */
    public RoomCustomerAtMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            RoomCustomerAtMessage roomCustomerMessage = GsonHelper.getInstance().fromJson(jsonStr,
                    RoomCustomerAtMessage.class);
            this.content = roomCustomerMessage.content;
            this.extra = roomCustomerMessage.extra;
            this.fromUserId = roomCustomerMessage.fromUserId;
            this.toGroupId = roomCustomerMessage.toGroupId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an outgoing mention. The sender id and profile come from UserInfoConfig, the room
     * values come from RoomMsgManager, and msgInfo is a TxtMsg that holds the given text; isLogin
     * picks messageType 2 instead of 1.
     */
    public static RoomCustomerAtMessage obtain(String content, boolean isLogin, String toGroupId) {
        RoomCustomerAtMessage roomCustomerMessage = new RoomCustomerAtMessage();
        roomCustomerMessage.fromUserId = UserInfoConfig.getInstance().id;
        roomCustomerMessage.toGroupId = toGroupId;
        roomCustomerMessage.content = content;
        RoomCustomExtra roomCustomExtra = new RoomCustomExtra();

        SimpleUserInfo simpleUserInfo = new SimpleUserInfo();
        simpleUserInfo.age = UserInfoConfig.getInstance().getAge();
        simpleUserInfo.headPic = UserInfoConfig.getInstance().headPic;
        simpleUserInfo.nickname = UserInfoConfig.getInstance().nickname;
        simpleUserInfo.sex = UserInfoConfig.getInstance().sex;
        simpleUserInfo.uid = UserInfoConfig.getInstance().id;
        // isOwner asks isRoomAdmin for this toGroupId. Identity, VIP level and membership come
        // from RoomMsgManager's current room getters, which take no room argument.
        simpleUserInfo.isOwner = RoomMsgManager.Companion.getInstance().isRoomAdmin(toGroupId);
        simpleUserInfo.identity = RoomMsgManager.Companion.getInstance().getRoomType();
        simpleUserInfo.vipLevel = RoomMsgManager.Companion.getInstance().getRoomLevel();
        simpleUserInfo.mbId = RoomMsgManager.Companion.getInstance().getRoomStatus();

        RoomMessageInfo msgInfo = new RoomMessageInfo();
        // The text is stored twice, as the message content and as msgInfo.content.
        msgInfo.content = content;
        msgInfo.contentType = "TxtMsg";
        msgInfo.messageType = isLogin ? 2 : 1;  // 欢迎提示消息固定type为2

        // Only user and msgInfo are set, so gift, toUser, redPackage and liveShare stay null in
        // the outgoing payload.
        roomCustomExtra.user = simpleUserInfo;
        roomCustomExtra.msgInfo = msgInfo;
        roomCustomerMessage.extra = roomCustomExtra;
        return roomCustomerMessage;
    }

    /**
     * Android uses this CREATOR to rebuild the message through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<RoomCustomerAtMessage> CREATOR = new Parcelable.Creator<RoomCustomerAtMessage>() {
        @Override
        public RoomCustomerAtMessage createFromParcel(Parcel in) {
            return new RoomCustomerAtMessage(in);
        }

        @Override
        public RoomCustomerAtMessage[] newArray(int size) {
            return new RoomCustomerAtMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // extra, content, fromUserId and toGroupId all go into the Parcel.
        dest.writeParcelable(extra, flags);
        dest.writeString(content);
        dest.writeString(fromUserId);
        dest.writeString(toGroupId);
    }

    /**
     * Must read in the order writeToParcel writes: extra, then content, fromUserId and toGroupId.
     */
    protected RoomCustomerAtMessage(Parcel in) {
        extra = in.readParcelable(RoomCustomExtra.class.getClassLoader());
        content = in.readString();
        fromUserId = in.readString();
        toGroupId = in.readString();
    }
}
