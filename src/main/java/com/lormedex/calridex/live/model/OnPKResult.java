/*
 * A PK's result: the winner, both scores as longs, punishment text and picture, the PK type and
 * MVP data. The scores are longs so large gift totals do not overflow an int.
 */
package com.lormedex.calridex.live.model;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnPKResult {
    public String winner;
    public long myScore;
    public long otherScore;
    public String punish;
    public int pkType;
    /** The PK's most valuable sender, with the effect shown for them; null when there is none. */
    public MvpInfo mvpInfo;
    public String pkMvpEffectUrl;
    public boolean showPunish;
    public String punishPic;

    /**
     * It is static so Gson can create it without an enclosing OnPKResult instance. OnPKEnd reuses
     * this type.
     */
    public static class MvpInfo {
        public String nickname;
        public String headPic;
    }
}
