/*
 * Gson fills the public fields from their SerializedName keys. The getters only return the fields,
 * and intimacyLevel has no getter, so it is read directly.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

/**
 * One user of another user's intimacy ranking.
 */
public class FamiliarRankBean {
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    /**
     * value and days are primitives, so a missing key leaves them at 0.
     */
    @SerializedName("value")
    public long value;
    @SerializedName("days")
    public int days;
    @SerializedName("intimacyLevel")
    public int intimacyLevel;
    @SerializedName("userIsAngel")
    public boolean userIsAngel;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public long getValue() {
        return value;
    }

    public int getDays() {
        return days;
    }

    public boolean isUserIsAngel() {
        return userIsAngel;
    }
}
