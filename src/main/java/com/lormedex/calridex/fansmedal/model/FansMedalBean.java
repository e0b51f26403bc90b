/*
 * A plain field holder for one medal, read and written directly. The scores are text while the
 * level thresholds are longs, so comparing them needs a parse first.
 */
package com.lormedex.calridex.fansmedal.model;

/** One fans medal of the user: the anchor it belongs to, its picture, rank and whether it is worn (status 1). */
public class FansMedalBean {
    public String id;
    public String mid;
    public String rid;
    public String anchorName;
    public String medalPic;
    public String rank;
    public int status;
    /** The medal's name. */
    public String medal;
    public String level;
    /** Score gained today, the score so far and the scores at which the current and next levels begin. */
    public String dayScore;
    public String score;
    public long currentLevelScore;
    public long nextLevelScore;
    public boolean isPlaying;
}
