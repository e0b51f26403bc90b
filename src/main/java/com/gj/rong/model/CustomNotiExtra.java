/*
 * Carries the extra payload of a custom notification, centred on a jumpKey string. The factories
 * preset jumpKey to one of the private type constants. The is* predicates compare jumpKey against
 * those constants with the constant on the left, so a null jumpKey gives false. Gson fills the
 * fields from JSON, and the Parcelable pair writes and reads seven fields in one fixed order,
 * using Integer.MIN_VALUE as the marker for a null intimacy.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomNotiExtra implements Parcelable {
    /**
     * Matching against jumpKey uses equals, so case counts: "verify" matches TYPE_VERIFY but
     * "VERIFY" does not.
     */
    private static final String TYPE_NONE = "none";
    private static final String TYPE_URL = "url";
    private static final String TYPE_VERIFY = "verify";
    private static final String TYPE_TRUE_PERSON_AUTH = "truePersonAuth"; //真人认证
    private static final String TYPE_JUMP_RECHARGE_TASK = "JUMP_RECHARGE_TASK"; // 跳转充值任务
    private static final String TYPE_JUMP_BILK_TIPS = "JUMP_BILK_TIPS";
    private static final String TYPE_CALL_INTIMACY = "callIntimacy";

    @SerializedName("formatType")
    public String formatType;
    @SerializedName("jumpKey")
    public String jumpKey;
    @SerializedName("intimacy")
    public Integer intimacy; //好感度
    @SerializedName("updateIntimacy")
    public boolean updateIntimacy; //是否刷新好亲度
    @SerializedName("replyMsgInfo")
    public List<ReplyMsgInfo> replyMsgInfo;
    @SerializedName("imageUri")
    public String imageUri;//链接
    @SerializedName("messageType")
    public int messageType;

    public CustomNotiExtra() {
    }

    /**
     * Sets jumpKey to "none"; none of the is* predicates returns true for this value.
     */
    public static CustomNotiExtra createNone() {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = TYPE_NONE;
        return extra;
    }

    /**
     * Stores the key as given. Keys with no factory here, such as "truePersonAuth" or
     * "callIntimacy", are set this way; for example, createWithJumpKey("callIntimacy") makes
     * isCallIntimacy() true.
     */
    public static CustomNotiExtra createWithJumpKey(String jumpKey) {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = jumpKey;
        return extra;
    }

    public static CustomNotiExtra createVerify() {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = TYPE_VERIFY;
        return extra;
    }

    //跳转充值任务
    public static CustomNotiExtra createRechargeTask(String linkUrl) {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = TYPE_JUMP_RECHARGE_TASK;
        extra.imageUri = linkUrl;
        return extra;
    }

    public static CustomNotiExtra createBilkTips() {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = TYPE_JUMP_BILK_TIPS;
        return extra;
    }


    /**
     * Null-safe because the constant is the receiver; a null or unknown jumpKey makes every
     * predicate return false.
     */
    public boolean isVerify() {
        return TYPE_VERIFY.equals(jumpKey);
    }

    public boolean isTruePersonAuth() {
        return TYPE_TRUE_PERSON_AUTH.equals(jumpKey);
    }

    public boolean isRechargeTask() {
        return TYPE_JUMP_RECHARGE_TASK.equals(jumpKey);
    }

    public boolean isBilkTips() {
        return TYPE_JUMP_BILK_TIPS.equals(jumpKey);
    }

    public boolean isCallIntimacy(){

        return TYPE_CALL_INTIMACY.equals(jumpKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is jumpKey, formatType, replyMsgInfo, imageUri, messageType, intimacy,
     * updateIntimacy, and it must match the constructor's read order exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jumpKey);
        dest.writeString(this.formatType);
        dest.writeTypedList(this.replyMsgInfo);
        dest.writeString(this.imageUri);
        dest.writeInt(this.messageType);
        // A null intimacy becomes Integer.MIN_VALUE, so that value is reserved and a real intimacy
        // equal to it reads back as null.
        dest.writeInt(intimacy == null ? Integer.MIN_VALUE : intimacy);
        dest.writeByte(this.updateIntimacy ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel field for field; the replies list comes back as null or as a new
     * ArrayList, depending on what was written.
     */
    protected CustomNotiExtra(Parcel in) {
        this.jumpKey = in.readString();
        this.formatType = in.readString();
        this.replyMsgInfo = in.createTypedArrayList(ReplyMsgInfo.CREATOR);
        this.imageUri = in.readString();
        this.messageType = in.readInt();
        // MIN_VALUE is the marker written for a null intimacy, so it is read back as null.
        int intimacyValue = in.readInt();
        this.intimacy = intimacyValue == Integer.MIN_VALUE ? null : intimacyValue;
        this.updateIntimacy = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild parceled instances.
     */
    public static final Creator<CustomNotiExtra> CREATOR = new Creator<CustomNotiExtra>() {
        @Override
        public CustomNotiExtra createFromParcel(Parcel source) {
            return new CustomNotiExtra(source);
        }

        @Override
        public CustomNotiExtra[] newArray(int size) {
            return new CustomNotiExtra[size];
        }
    };

    @Override
    public String toString() {
        return "CustomNotiExtra{" +
                "jumpKey='" + jumpKey + '\'' +
                ", intimacy=" + (intimacy == null ? "null" : intimacy) +
                ", updateIntimacy=" + updateIntimacy +
                ", formatType='" + formatType + '\'' +
                ", replyMsgInfo=" + replyMsgInfo +
                ", imageUri='" + imageUri + '\'' +
                ", messageType=" + messageType +
                '}';
    }
}
