/*
 * Holds a user's audio profile as read by Gson: the audio URL, status and length, two coin values,
 * an auth flag with its picture, and a reminder flag.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

public class UserAudioProfile {

    @SerializedName("audioUrl")
    public String audioUrl;
    @SerializedName("audioStatus")
    public int audioStatus;
    @SerializedName("audioLength")
    public int audioLength;
    @SerializedName("coin")
    public String coin;
    @SerializedName("mfCoin")
    public String mfCoin;
    /**
     * The key isTPAuth arrives as an int here, while UserProfile reads its tpAuth as a boolean.
     */
    @SerializedName("isTPAuth")
    public int tpAuth;
    @SerializedName("authPic")
    public String authPic;
    @SerializedName("pRemind")
    public boolean remind;
}
