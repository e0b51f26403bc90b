/*
 * A share line in the room: the sharer's id, name, levels, badges and picture, an item name and
 * count, and a level-up type with an SVGA effect.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnUserShareBean {
    public String msgId;
    /**
     * The JSON keys uid and nickname map onto these camel-cased names.
     */
    @SerializedName("uid")
    public String uId;
    @SerializedName("nickname")
    public String nickName;
    public String type;
    public int level;
    public int moderatorLevel;
    public boolean isNew;
    public String[] medals;
    public String guardType;
    public String familyMedal;
    public String fansMedal;
    public String pName;
    public int num;
    /**
     * The from* fields describe a second user. This holder does not link them to uId.
     */
    public String fromUid;
    public String fromNickName;
    public String fromHeadPic;
    public String headPic;
    public int levelUpType;
    public String androidSvgaEffect;
}
