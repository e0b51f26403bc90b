/*
 * Immutable holder of one PKRankInfo, which gives the tap on a contributor an event type of its
 * own.
 */
package com.lormedex.calridex.live;

import com.lormedex.calridex.live.model.http.PKRankInfo;

/** Event: a contributor of a PK rank was tapped. */
public class PKRankWrapper {
    private final PKRankInfo info;

    public PKRankWrapper(PKRankInfo info) {
        this.info = info;
    }

    public PKRankInfo getInfo() {
        return info;
    }
}
