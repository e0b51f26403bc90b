/*
 * PK start data. The other* fields describe the opposing room and anchor, while headPic has no
 * prefix. It also carries two stream URLs, the duration, the topic and the card counts.
 */
package com.lormedex.calridex.live.model;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnPKStart {
    public int pkType;
    public String pkId;
    public String headPic;
    public String otherPic;
    public String otherRid;
    public String otherNickname;
    public String otherUrl;
    public String playUrl;
    /**
     * Duration as an int. Its unit is whatever the server sends.
     */
    public int pkTime;
    public String topic;
    /** PK cards of the team and of the anchor that can still be used. */
    public int regimentPkCard;
    public int pkCard;
}
