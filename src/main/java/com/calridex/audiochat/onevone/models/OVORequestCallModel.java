/*
 * Carries the parameters of a one-to-one video or voice call request, filled from JSON by Gson
 * through the @SerializedName keys and passed between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must read and write the same fields in the same order,
 * because a Parcel stores values by position and has no keys. toString writes every field,
 * including the inherited uid and extra, as one line of text.
 */
package com.calridex.audiochat.onevone.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 一对一视频，语音电话参数
 */
public class OVORequestCallModel extends OVOUidModel implements Parcelable {

    @SerializedName("type")
    public int type;
    /**
     * The JSON key rtc is stored under the name rtcType.
     */
    @SerializedName("rtc")
    public int rtcType;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;
    @SerializedName("callType")
    public int callType;
    @SerializedName("callTime")
    public String callTime;
    @SerializedName("status")
    public int status;
    @SerializedName("source")
    public String source;
    @SerializedName("logId")
    public int logId;
    @SerializedName("lastCallId")
    public int lastCallId;
    @SerializedName("lastFromUid")
    public int lastFromUid;
    @SerializedName("lastType")
    public int lastType;
    @SerializedName("fee")
    public long fee;

    //type
    public static final int VIDEO_CALL = 0;
    public static final int AUDIO_CALL = 1;
    public static final int VIDEO_DATE = 2;
    public static final int SPEED_DATE = 3;

    /**
     * Leaves every field at its default: 0 for numbers and null for strings.
     */
    public OVORequestCallModel() {
    }

    /**
     * Reads fields in the order writeToParcel writes them. The inherited uid sits fourth, between
     * nickname and vipLevel. A field added at a different position in one method than in the other
     * shifts every later value into the wrong field.
     */
    protected OVORequestCallModel(Parcel in) {
        type = in.readInt();
        rtcType = in.readInt();
        nickname = in.readString();
        uid = in.readInt();
        vipLevel = in.readInt();
        mbId = in.readInt();
        callType = in.readInt();
        callTime = in.readString();
        status = in.readInt();
        source = in.readString();
        logId = in.readInt();
        lastCallId = in.readInt();
        lastFromUid = in.readInt();
        lastType = in.readInt();
    }

    /**
     * Parcelable requires a public static field named CREATOR, which Android looks up by name to
     * rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<OVORequestCallModel> CREATOR = new Creator<OVORequestCallModel>() {
        @Override
        public OVORequestCallModel createFromParcel(Parcel in) {
            return new OVORequestCallModel(in);
        }

        @Override
        public OVORequestCallModel[] newArray(int size) {
            return new OVORequestCallModel[size];
        }
    };

    @Override
    public String toString() {
        return "OVORequestCallModel{" +
                "type=" + type +
                ", rtcType=" + rtcType +
                ", nickname='" + nickname + '\'' +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                ", callType=" + callType +
                ", callTime='" + callTime + '\'' +
                ", status=" + status +
                ", source='" + source + '\'' +
                ", logId=" + logId +
                ", lastCallId=" + lastCallId +
                ", lastFromUid=" + lastFromUid +
                ", lastType=" + lastType +
                ", uid=" + uid +
                ", extra='" + extra + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout that the Parcel constructor reads back, so the two methods must
        // be changed together.
        dest.writeInt(type);
        dest.writeInt(rtcType);
        dest.writeString(nickname);
        dest.writeInt(uid);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
        dest.writeInt(callType);
        dest.writeString(callTime);
        dest.writeInt(status);
        dest.writeString(source);
        dest.writeInt(logId);
        dest.writeInt(lastCallId);
        dest.writeInt(lastFromUid);
        dest.writeInt(lastType);
    }
}
