/*
 * Public mutable fields with no logic: times are longs, type is an int code and the rest are text.
 */
package com.lormedex.calridex.live.model;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class LiveBoxBean {
    public String boxId;
    public long leftTime;
    public int type;
    public long addTime;
    public String nickname;
    public String headPic;
    public String command;
}
