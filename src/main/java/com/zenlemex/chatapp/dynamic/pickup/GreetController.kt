package com.zenlemex.chatapp.dynamic.pickup

import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.friends.PickupViewImpl
import com.zenlemex.chatapp.friends.model.PickupResult

open class GreetController<T>(private val context: BaseMFragmentActivity) : PickupViewImpl<T>(context),
    GreetCallback<T> {

    override val activity get() = context
    override fun dispatch(
        dynamicId: Long,
        uids: Array<String>,
        messages: List<PickupResult.MessageBean>,
        totalMfCoin: Long
    ) {
        // dynamicId is ignored here, so every greeted moment shows the same pickup result.
        showPickupResult(uids, messages, totalMfCoin)
    }
}
