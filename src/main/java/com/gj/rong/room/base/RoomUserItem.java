/*
 * Abstract base for room user rows. It extends MentionSpan, so a row itself can be laid over
 * mention text.
 */
package com.gj.rong.room.base;

import com.gj.rong.room.mention.MentionSpan;

/**
 * A user row of a chat room list (members, gift receivers); the "all members" row has isAll set.
 */
public abstract class RoomUserItem extends MentionSpan {
    /**
     * False until setAll is called.
     */
    private boolean all;

    public abstract String getUserName();

    public abstract String getUserId();

    public abstract String getUniqueId();

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }
}
