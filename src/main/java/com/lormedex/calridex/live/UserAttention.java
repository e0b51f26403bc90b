/*
 * Immutable pair of a user id and the new follow state, so a receiver can tell which user a change
 * is about and which way it went.
 */
package com.lormedex.calridex.live;

/**
 * EventBus event posted after following (attention true) or unfollowing a user.
 */
public class UserAttention {
    private final boolean attention;
    private final String uid;

    public UserAttention(boolean attention, String uid) {
        this.attention = attention;
        this.uid = uid;
    }

    public boolean getAttention() {
        return attention;
    }

    public String getUid() {
        return uid;
    }
}
