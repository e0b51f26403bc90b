/*
 * Plain data holder. The uid and cost are longs, while level stays a string.
 */
package com.lormedex.calridex.live.model;

/** One user of a live room's contribution rank. */
public class LiveRoomRankBean {
    public long uid;
    public String headPic;
    public String nickname;
    public long cost;
    public String level;
}
