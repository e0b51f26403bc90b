/*
 * Welcome message registered under its own "MF:ChatWelMsg" tag, with the same four fields as
 * RoomCustomerMessage and the encode() and preview logic it inherits. It repeats the byte and
 * Parcel constructors so that Gson parses into this subclass and CREATOR yields this type when
 * messages are unparcelled.
 */
package com.gj.rong.room.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import tv.zenlemex.core.util.GsonHelper;

/**
 * <p/>
 * 类描述:欢迎消息
 */
@MessageTag(value = "MF:ChatWelMsg", flag = 3)
public class RoomCustomerWelComeMessage extends RoomCustomerMessage {

    /**
     * The parent's no-argument constructor runs implicitly, then the parsed fields are copied. If
     * decoding fails they stay null.
     */
    public RoomCustomerWelComeMessage(byte[] data) {
        try {
            String strInfo = new String(data, "UTF-8");
            RoomCustomerWelComeMessage message = GsonHelper.getInstance().fromJson(strInfo, RoomCustomerWelComeMessage.class);
            this.content = message.content;
            this.extra = message.extra;
            this.fromUserId = message.fromUserId;
            this.toGroupId = message.toGroupId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * extra, content, fromUserId and toGroupId are parcelled, in that order.
     * The constructor and writeToParcel have to change together.
     */
    protected RoomCustomerWelComeMessage(Parcel in) {
        extra = in.readParcelable(RoomCustomExtra.class.getClassLoader());
        content = in.readString();
        fromUserId = in.readString();
        toGroupId = in.readString();
    }

    public RoomCustomerWelComeMessage() {

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Uses the same field order as the parent, so a parcel of either type is laid out identically.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.content);
        dest.writeString(this.fromUserId);
        dest.writeString(this.toGroupId);
    }

    public static final Creator<RoomCustomerWelComeMessage> CREATOR = new Creator<RoomCustomerWelComeMessage>() {
        public RoomCustomerWelComeMessage createFromParcel(Parcel source) {
            return new RoomCustomerWelComeMessage(source);
        }

        public RoomCustomerWelComeMessage[] newArray(int size) {
            return new RoomCustomerWelComeMessage[size];
        }
    };
}
