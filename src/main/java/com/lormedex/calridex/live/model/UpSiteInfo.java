/*
 * A nickname with a new-user flag, built in code rather than parsed.
 */
package com.lormedex.calridex.live.model;

/** A user who took a team PK seat, queued for the PK view's notice. */
public class UpSiteInfo {
    public String nickname;
    public boolean isNew;

    /**
     * Stores both values as given. A null nickname is kept.
     */
    public UpSiteInfo(String nickname, boolean isNew) {
        this.nickname = nickname;
        this.isNew = isNew;
    }
}
