/*
 * Notice data: text, a type, the user's id, name and picture, a jump type with its target URL, and
 * a new level.
 */
package com.lormedex.calridex.live.model;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnNewPackageGift {
    public String msg;
    public int type;
    public String uid;
    public String nickname;
    public String headPic;
    public int jumpType;
    public String jumpUrl;
    public int newLevel;
}
