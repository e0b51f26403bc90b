/*
 * Both sides' contributor lists and scores, with the winner. The longs hold large totals.
 */
package com.lormedex.calridex.live.model.http;

import java.util.List;

/** Contribution ranks of both sides of a PK. */
public class PKRankBean {
    /** The winner's anchor id. */
    public String winner;
    /**
     * These can be null when the key is missing, so check before building rank rows.
     */
    public List<PKRankInfo> mine;
    public List<PKRankInfo> other;
    public long myScore;
    public long otherScore;
}
