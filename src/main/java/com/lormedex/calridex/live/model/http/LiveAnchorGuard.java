/*
 * Every field is a string, including cost and time type, so callers parse them before doing any
 * math.
 */
package com.lormedex.calridex.live.model.http;

/** A guard of the anchor: who, which guard type, for how long and at what cost. */
public class LiveAnchorGuard {
    public String uid;
    public String mid;
    public String nickname;
    public String headPic;
    public String type;
    public String timeType;
    public String cost;
}
