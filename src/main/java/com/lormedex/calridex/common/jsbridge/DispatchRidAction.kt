/*
 * Holds a rid captured at creation and passes it to the bridge's dispatchRid when invoked.
 */
package com.lormedex.calridex.common.jsbridge

internal class DispatchRidAction(private val jsBridge: UrlFragment.UrlJsBridge, private val rid : String) : () -> Unit  {
    override fun invoke()
        = perform()

    fun perform() {
        jsBridge.dispatchRid(rid)
    }
}
