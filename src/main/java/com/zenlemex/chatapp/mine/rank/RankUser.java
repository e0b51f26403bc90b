/*
 * Gson model of one user in a rank list. Gson fills the private fields by the keys in the
 * @SerializedName annotations, so a Java field can be renamed safely, but changing a key breaks
 * parsing. The getters and setters are plain accessors with no checks.
 */
package com.zenlemex.chatapp.mine.rank;

import com.google.gson.annotations.SerializedName;

public class RankUser {
    @SerializedName("uid")
    private String uid;

    @SerializedName("headPic")
    private String headPic;

    @SerializedName("nickname")
    private String nickname;

    /**
     * If the JSON lacks this key or days, Gson leaves the int at its default 0.
     */
    @SerializedName("value")
    private int value;

    @SerializedName("days")
    private int days;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
