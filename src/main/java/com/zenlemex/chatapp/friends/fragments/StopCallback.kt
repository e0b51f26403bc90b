/*
 * Adapts a PageLifecycleListener call to onPageStop into a reusable shared function object.
 */
package com.zenlemex.chatapp.friends.fragments

import com.gj.basemodule.listener.PageLifecycleListener

internal object StopCallback : (PageLifecycleListener) -> Unit {
    override fun invoke(listener: PageLifecycleListener) {
        listener.onPageStop()
    }
}
