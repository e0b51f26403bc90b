/*
 * Gson model for one nearby user. Most of its fields are strings.
 */
package com.lormedex.calridex.social.model;

import com.google.gson.annotations.SerializedName;

public class NearbyUser {
    public String uid;
    public String headPic;
    public String age;
    public String sex;
    public String nickname;
    public String rid;
    public String signature;
    public String distance;
    /**
     * Reads the JSON key videoPlayFlv. The other fields use their own names as keys.
     */
    @SerializedName("videoPlayFlv")
    public String videoPlayUrl;

    public int socialType;

    /**
     * Kept as a String, not a boolean, as is isModerator.
     */
    public String isPlaying;


    public String isModerator;
}
