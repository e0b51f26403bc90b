/*
 * Adapts a PageLifecycleListener call to onPageResume into a reusable shared function object.
 */
package com.zenlemex.chatapp.friends.fragments

import com.gj.basemodule.listener.PageLifecycleListener

internal object ResumeCallback : (PageLifecycleListener) -> Unit {
    override fun invoke(listener: PageLifecycleListener) {
        listener.onPageResume()
    }
}
