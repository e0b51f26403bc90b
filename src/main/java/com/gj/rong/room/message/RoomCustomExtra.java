/*
 * Holds the payload attached to room custom messages: message info, gift, sender, an optional
 * receiver, a red package, a live share and a content string. Gson serializes it with the message,
 * and it is also Parcelable. The Parcel constructor reads the six nested parcelables and then
 * content in the order writeToParcel writes them. atUids is transient, so Gson skips it, and
 * writeToParcel does not write it either.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlemex.chatapp.model.FamilyLiveShare;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * 自定义消息内容
 */
public class RoomCustomExtra implements Parcelable {
    @SerializedName("msgInfo")
    public RoomMessageInfo msgInfo;
    @SerializedName("gift")
    public RoomGiftInfo gift;
    /**
     * May be null. writeParcelable and readParcelable accept a null value, so a missing receiver
     * comes back out of the Parcel as null.
     */
    @SerializedName("toUser")
    @Nullable
    public SimpleUserInfo toUser;
    @SerializedName("user")
    public SimpleUserInfo user;
    @SerializedName("redPackage")
    public RedPackageInfo redPackage; // 红包

    @SerializedName("liveShare")
    public FamilyLiveShare liveShare; //视频聊天

    /**
     * Has no SerializedName, so Gson uses the field name content as its JSON key.
     */
    public String content;

    /** The uids an @ message mentions, kept for a resend. */
    public transient String atUids;

    public RoomCustomExtra() {
    }

    /**
     * Each nested read passes the class loader of its own type so that Android can find that
     * type's CREATOR. The order must match writeToParcel exactly.
     */
    protected RoomCustomExtra(Parcel in) {
        msgInfo = in.readParcelable(RoomMessageInfo.class.getClassLoader());
        gift = in.readParcelable(RoomGiftInfo.class.getClassLoader());
        toUser = in.readParcelable(SimpleUserInfo.class.getClassLoader());
        user = in.readParcelable(SimpleUserInfo.class.getClassLoader());
        redPackage = in.readParcelable(RedPackageInfo.class.getClassLoader());
        liveShare = in.readParcelable(FamilyLiveShare.class.getClassLoader());
        content = in.readString();
    }

    public static final Creator<RoomCustomExtra> CREATOR = new Creator<RoomCustomExtra>() {
        @Override
        public RoomCustomExtra createFromParcel(Parcel in) {
            return new RoomCustomExtra(in);
        }

        @Override
        public RoomCustomExtra[] newArray(int size) {
            return new RoomCustomExtra[size];
        }
    };

    /**
     * Prints the nested objects but not content or atUids.
     */
    @Override
    public String toString() {
        return "RoomCustomExtra{" +
                "msgInfo=" + msgInfo +
                ", gift=" + gift +
                ", toUser=" + toUser +
                ", user=" + user +
                ", redPackage=" + redPackage +
                ", liveShare=" + liveShare +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order, six parcelables followed by content, is what the Parcel constructor reads
     * back; atUids is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(msgInfo, flags);
        dest.writeParcelable(gift, flags);
        dest.writeParcelable(toUser, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(redPackage, flags);
        dest.writeParcelable(liveShare, flags);
        dest.writeString(content);
    }
}
