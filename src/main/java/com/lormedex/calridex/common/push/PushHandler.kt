/*
 * Contract each push type implements: posting its notification and reacting to taps.
 */
package com.lormedex.calridex.common.push

import android.content.Context

interface PushHandler {
    fun showNotification()
    fun handleClick(context: Context, message: PushMessage, isInApp: Boolean)
}
