/*
 * Gson fills each public field from its SerializedName key; isAttention and mutualAtt are
 * primitives, so missing keys read as false.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

/**
 * A follower or followed user.
 */
public class UserBean {
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("signature")
    public String signature;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("isAttention")
    public boolean isAttention;
    @SerializedName("mutualAtt")
    public boolean mutualAtt;
}
