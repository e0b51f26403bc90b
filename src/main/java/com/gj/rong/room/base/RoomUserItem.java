package com.gj.rong.room.base;

/**
 * A user row of a chat room list (members, gift receivers); the "all members" row has isAll set.
 */
public abstract class RoomUserItem {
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
