/*
 * Public fields only, and totalFans is kept as text, unlike the int myRank.
 */
package com.lormedex.calridex.live.model;

import java.util.List;

/** A room's fans rank: the user's own rank (0 for none), the fans count and the list. */
public class LiveFansRankBean {
    public int myRank;
    public String totalFans;
    public List<LiveRoomRankBean> list;
}
