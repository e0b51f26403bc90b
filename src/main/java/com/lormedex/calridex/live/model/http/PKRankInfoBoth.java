/*
 * Pairs two sides for one rank row. A side is null once its list is shorter than the other's.
 */
package com.lormedex.calridex.live.model.http;

/** One row of a PK's contribution rank: the contributor of each side at the same place, either may be null. */
public class PKRankInfoBoth {
    public PKRankInfo left;
    public PKRankInfo right;

    /**
     * Stores both sides as given, nulls included. For example, with three left and two right, the
     * third row's right is null.
     */
    public PKRankInfoBoth(PKRankInfo left, PKRankInfo right) {
        this.left = left;
        this.right = right;
    }
}
