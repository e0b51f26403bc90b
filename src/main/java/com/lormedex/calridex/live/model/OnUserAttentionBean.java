/*
 * A user following in the room: id, name, level, type, new-user flag, medals and guard and family
 * badges.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnUserAttentionBean {
    /**
     * The JSON keys uid and nickname map onto these camel-cased names.
     */
    @SerializedName("uid")
    public String uId;
    @SerializedName("nickname")
    public String nickName;
    public int level;
    public int type;
    public boolean isNew;
    public String[] medals;
    public String guardType;
    public String familyMedal;
}
