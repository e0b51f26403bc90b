/*
 * Gson fills each field from the JSON key of the same name. moderatorLevel stays a string, and
 * isPlaying and verified stay false when their keys are absent.
 */
package com.lormedex.calridex.user.model;

import com.google.gson.annotations.SerializedName;

/** An anchor found by search. */
public class ModeratorBean {
    @SerializedName("rid")
    public String rid;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("moderatorDesc")
    public String moderatorDesc;

    @SerializedName("moderatorLevel")
    public String moderatorLevel;

    @SerializedName("headPic")
    public String headPic;

    @SerializedName("isPlaying")
    public boolean isPlaying;

    @SerializedName("verified")
    public boolean verified;

    @SerializedName("videoPlayFlv")
    public String videoPlayFlv;
}
