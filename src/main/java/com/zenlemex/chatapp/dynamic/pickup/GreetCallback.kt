package com.zenlemex.chatapp.dynamic.pickup

import com.zenlemex.chatapp.friends.GreetView
import com.zenlemex.chatapp.friends.model.PickupResult

interface GreetCallback<T> : GreetView<T> {
    /**
     * dynamicId is part of the contract, but implementations may ignore it.
     */
    fun dispatch(dynamicId: Long, uids: Array<String>, messages: List<PickupResult.MessageBean>, totalMfCoin: Long)
}
