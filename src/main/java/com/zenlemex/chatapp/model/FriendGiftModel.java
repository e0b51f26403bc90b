/*
 * Holds one gift broadcast as Gson reads it, with each field bound to a JSON key by
 * @SerializedName. Two checks derive flags with inclusive thresholds: ifNeedToShowGiftValue from
 * totalCoin and isLockTypeBroadcast from lockTime. Broadcast and background-effect codes are plain
 * int constants. FriendGiftConvertor reads broadType, showType, vipLevel and totalCoin to choose
 * and fill its text layout.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

public class FriendGiftModel {

    @SerializedName("uid")
    public String uid;
    @SerializedName("uNickname")
    public String uNickname;
    @SerializedName("toUid")
    public String toUid;
    @SerializedName("tNickname")
    public String tNickname;
    @SerializedName("giftName")
    public String giftName;
    @SerializedName("num")
    public String num;
    @SerializedName("img")
    public String img;
    @SerializedName("totalCoin")
    public long totalCoin;
    @SerializedName("broadType")
    public int broadType;
    @SerializedName("toRid")
    public String toRid;
    @SerializedName("bgType")
    public int bgType;
    @SerializedName("bgUrl")
    public String bgUrl;
    @SerializedName("lockTime")
    public int lockTime;
    @SerializedName("vipLevel")
    public int vipLevel;
    /**
     * FriendGiftConvertor.convert reads this only in its default branch, so it has no effect when
     * broadType is 2 or 3.
     */
    @SerializedName("showType") // 2 盲盒
    public int showType;

    public @interface BackgroundEffectType {
    }

    public static final int BROADCAST_TYPE_SOCIAL_GIFT = 1;
    public static final int BROADCAST_TYPE_LIVE_GIFT = 2;
    public static final int BROADCAST_TYPE_BOX_GIFT = 3;

    public static final int BACKGROUND_EFFECT_TYPE_NONE = 1;
    public static final int BACKGROUND_EFFECT_TYPE_NORMAL = 2;
    public static final int BACKGROUND_EFFECT_TYPE_DYNAMIC = 3;
    public static final int BACKGROUND_EFFECT_TYPE_STATIC = 4;

    /**
     * ifNeedToShowGiftValue compares against this inclusively: a totalCoin of 200 shows the value,
     * 199 does not.
     */
    private static final long BROADCAST_SHOW_GIFT_VALUE_THRESHOLD = 200;

    /**
     * isLockTypeBroadcast compares against this inclusively: a lockTime of 10 counts as lock type,
     * 9 does not.
     */
    private static final long BROADCAST_COUNT_DOWN_LOCK_THRESHOLD = 10;

    public boolean ifNeedToShowGiftValue() {
        return totalCoin >= BROADCAST_SHOW_GIFT_VALUE_THRESHOLD;
    }

    public boolean isLockTypeBroadcast() {
        return lockTime >= BROADCAST_COUNT_DOWN_LOCK_THRESHOLD;
    }

    /**
     * A shared instance from the no-arg constructor, with every string null and every int 0, so
     * its broadType and showType both read 0.
     */
    public static final FriendGiftModel DEFAULT = new FriendGiftModel();

    /**
     * Puts each field on its own line and adds the two derived flags; showType is not listed.
     */
    @Override
    public String toString() {
        return "FriendGiftModel{" +
                "uid='" + uid + '\'' +
                ", \nuNickname='" + uNickname + '\'' +
                ", \ntoUid='" + toUid + '\'' +
                ", \ntNickname='" + tNickname + '\'' +
                ", \ngiftName='" + giftName + '\'' +
                ", \nnum='" + num + '\'' +
                ", \nimg='" + img + '\'' +
                ", \ntotalCoin=" + totalCoin +
                ", \nbroadType=" + broadType +
                ", \ntoRid='" + toRid + '\'' +
                ", \nbgType=" + bgType +
                ", \nbgUrl='" + bgUrl + '\'' +
                ", \nlockTime=" + lockTime +
                ", \nlockType=" + isLockTypeBroadcast() +
                ", \nifNeedToShowGiftValue=" + ifNeedToShowGiftValue() +
                ", \n=vipLevel'" + vipLevel + '\'' +
                "}";
    }
}
