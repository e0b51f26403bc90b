/*
 * isFollowing is the new state for uid, after the change.
 */
package com.lormedex.calridex.callback;

/**
 * Told when the user follows or unfollows someone from a person's card.
 */
public interface FollowCallback {
    void onFollowChanged(String uid, boolean isFollowing);
}
