/*
 * Describes one user when the room initializes. Unlike the login bean, moderatorLevel is a string
 * here, so it is not parsed as a number.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnInitRoomBean {
    /**
     * Maps the JSON key uid onto this camel-cased field name.
     */
    @SerializedName("uid")
    public String uId;
    public String cid;
    @SerializedName("nickname")
    public String nickName;
    public String headPic;
    public int type;
    public String moderatorLevel;
    public String ban;
}
