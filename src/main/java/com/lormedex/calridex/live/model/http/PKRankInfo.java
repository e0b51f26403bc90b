/*
 * Flags are ints that default to 0 when the key is absent. The score is a long.
 */
package com.lormedex.calridex.live.model.http;

/** One contributor of a PK side: who, how much, and whether MVP (1) or seated (1). */
public class PKRankInfo {
    public String uid;
    public String nickname;
    public String headPic;
    public long score;
    public int isMvp;
    public int isSeat;
}
