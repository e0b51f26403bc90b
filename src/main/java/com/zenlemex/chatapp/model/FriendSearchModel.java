/*
 * Holds one user entry from a friend search result, with Gson binding each public field to the
 * JSON key named beside it.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

public class FriendSearchModel {
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("uid")
    public String uid;
    @SerializedName("age")
    public int age;
    @SerializedName("sex")
    public int sex;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("signature")
    public String signature;
}
