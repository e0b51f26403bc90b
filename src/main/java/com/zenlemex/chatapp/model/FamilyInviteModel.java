package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * A followed user who can be invited into the family.
 */
public class FamilyInviteModel {

    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
}
