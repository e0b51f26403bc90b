/*
 * Predicate that keeps only gift models whose isLockTypeBroadcast flag is false.
 */
package com.zenlemex.chatapp.friends.fragments

import com.zenlemex.chatapp.model.FriendGiftModel

internal object NotLockTypeBroadcastFilter: (FriendGiftModel) -> Boolean {
    override fun invoke(it: FriendGiftModel): Boolean = !it.isLockTypeBroadcast
}
