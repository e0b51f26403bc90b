/*
 * Contract for each share target: availability check, then starting a share.
 */
package com.lormedex.calridex.common.share

interface ShareChannel {
    fun startShare(callback: ShareCallback?)

    fun isAvailable(): Boolean
}
