/*
 * Contract for a share target: check availability, then start sharing with an optional listener.
 */
package com.zenlemex.chatapp.common.share

interface ShareChannel {
    fun startShare(listener: ShareListener?)
    fun isAvailable(): Boolean
}
