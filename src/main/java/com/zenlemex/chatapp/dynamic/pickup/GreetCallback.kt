package com.zenlemex.chatapp.dynamic.pickup

import com.zenlemex.chatapp.friends.GreetView
import com.zenlemex.chatapp.friends.model.PickupResult

interface GreetCallback<T> : GreetView<T> {
    /**
     * type is part of the contract, but implementations may ignore it.
     */
    fun dispatch(type: Long, uids: Array<String>, messages: List<PickupResult.MessageBean>, imgBgResId: Long)
}
