/*
 * Adapts a PageLifecycleListener call to onPageRefresh into a reusable shared function object.
 */
package com.zenlemex.chatapp.friends.fragments

import com.gj.basemodule.listener.PageLifecycleListener

internal object RefreshCallback : (PageLifecycleListener) -> Unit {
    override fun invoke(listener: PageLifecycleListener) {
        listener.onPageRefresh()
    }
}
