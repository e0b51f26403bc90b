/*
 * Pairs a message id with its mfCoinStatus, which Gson reads from the msgId and mfCoinStatus keys.
 * CustomExtra and CustomNotiExtra hold lists of these and parcel them through writeTypedList and
 * this class's CREATOR. Each element is written as msgId then mfCoinStatus and read back in that
 * same order.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReplyMsgInfo implements Parcelable {
    @SerializedName("msgId")
    public String msgId;
    @SerializedName("mfCoinStatus")
    public int mfCoinStatus;

    public ReplyMsgInfo(){

    }

    @Override
    public String toString(){
        return "ReplyMsgInfo{" +
                "msgId='" + msgId + '\'' +
                ", mfCoinStaus=" + mfCoinStatus +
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
        // Each list element is written in this order; the constructor below reads it back in the
        // same order.
        dest.writeString(this.msgId);
        dest.writeInt(this.mfCoinStatus);
    }

    protected ReplyMsgInfo(Parcel in) {
        this.msgId = in.readString();
        this.mfCoinStatus = in.readInt();
    }

    /**
     * createTypedArrayList in the two extra classes calls createFromParcel once for each element
     * written.
     */
    public static final Creator<ReplyMsgInfo> CREATOR = new Creator<ReplyMsgInfo>() {
        @Override
        public ReplyMsgInfo createFromParcel(Parcel source) {
            return new ReplyMsgInfo(source);
        }

        @Override
        public ReplyMsgInfo[] newArray(int size) {
            return new ReplyMsgInfo[size];
        }
    };
}
