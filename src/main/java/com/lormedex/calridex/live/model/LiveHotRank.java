/*
 * Plain data for the hourly hot rank, with no logic. timeLeft is a boxed Long so that it can be
 * null, while totalTime is a primitive that defaults to 0. rank, nextRank and topOffset stay text.
 */
package com.lormedex.calridex.live.model;

import com.lormedex.calridex.model.AnchorBean;

import java.util.List;

/** The room's place in the hourly hot rank, with the anchors around it and the time left. */
public class LiveHotRank {
    /** The place, "-1" when not ranked. */
    public String rank;
    public String nextRank;
    /** Starlight still needed to reach the next place. */
    public String topOffset;
    /** Seconds left in this hour's rank, or null. */
    public Long timeLeft;
    /** Seconds of a whole rank period, counted from when timeLeft runs out. */
    public long totalTime;
    public AnchorBean moderatorInfo;
    public List<AnchorBean> nextRankList;
    public List<AnchorBean> hotRank;
}
