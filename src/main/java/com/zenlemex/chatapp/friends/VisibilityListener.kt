/*
 * Declares two no-argument callbacks, onShow and onHide, that return nothing.
 */
package com.zenlemex.chatapp.friends

interface VisibilityListener {
    fun onShow()
    fun onHide()
}
