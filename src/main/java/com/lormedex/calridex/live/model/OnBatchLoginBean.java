/*
 * Describes one user in a batch login message: ids, profile picture, a type number, a moderator
 * level and a ban field kept as a string.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnBatchLoginBean {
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
    public int moderatorLevel;
    public String ban;
}
