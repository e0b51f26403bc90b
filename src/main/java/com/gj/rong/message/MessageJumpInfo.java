/*
 * Holds four strings, jumpKey, uid, fid and inviteId, which Gson maps to JSON keys of the same
 * names and which travel between Android components as a Parcelable. Writing to and reading from a
 * Parcel use the same fixed field order, and toString prints all four fields.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * describe：消息跳转参数
 */
public class MessageJumpInfo implements Parcelable {

    @SerializedName("jumpKey")
    public String jumpKey;

    @SerializedName("uid")
    public String uid;

    @SerializedName("fid")
    public String fid;

    @SerializedName("inviteId")
    public String inviteId;

    public MessageJumpInfo() {
    }

    /**
     * Takes uid first and jumpKey second, the reverse of the field order; fid and inviteId stay
     * null.
     */
    public MessageJumpInfo(String uid, String jumpKey) {
        this.jumpKey = jumpKey;
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "MessageJumpInfo{" +
                "jumpKey='" + jumpKey + '\'' +
                ", uid='" + uid + '\'' +
                ", fid='" + fid + '\'' +
                ", inviteId='" + inviteId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order jumpKey, uid, fid, inviteId must match the Parcel constructor below.
        // writeString and readString carry null strings through as null.
        dest.writeString(this.jumpKey);
        dest.writeString(this.uid);
        dest.writeString(this.fid);
        dest.writeString(this.inviteId);
    }

    protected MessageJumpInfo(Parcel in) {
        this.jumpKey = in.readString();
        this.uid = in.readString();
        this.fid = in.readString();
        this.inviteId = in.readString();
    }

    public static final Parcelable.Creator<MessageJumpInfo> CREATOR = new Parcelable.Creator<MessageJumpInfo>() {
        @Override
        public MessageJumpInfo createFromParcel(Parcel source) {
            return new MessageJumpInfo(source);
        }

        @Override
        public MessageJumpInfo[] newArray(int size) {
            return new MessageJumpInfo[size];
        }
    };
}
