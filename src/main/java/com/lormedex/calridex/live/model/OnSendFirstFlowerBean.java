/*
 * Flower message data. Unlike OnSysMessageBean, type is a string here. It also carries level,
 * medals, guard type, a jump target and a new level.
 */
package com.lormedex.calridex.live.model;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnSendFirstFlowerBean {
    public String msg;
    public String type;
    public String uid;
    public String nickname;
    public String headPic;
    public String level;
    public boolean isNew;
    public String[] medals;
    public String guardType;
    public int jumpType;
    public String jumpUrl;
    public int newLevel;
}
