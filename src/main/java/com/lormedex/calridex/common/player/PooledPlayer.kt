/*
 * Lets one pooled player play at a time: load and resume stop every registered player first and
 * then register this one, while pause, stop and release remove it. Example: with A playing, B.load
 * stops A, which unregisters itself, and then registers B.
 */
package com.lormedex.calridex.common.player

import android.content.Context

class PooledPlayer(context: Context) : PlayerWrapper(context) {

    override fun load(uriString: String) {
        PlayerPool.stopAll()
        super.load(uriString)
        PlayerPool.register(this)
        PlayerWrapper.PlayerHelper.current = this
    }

    override fun resume() {
        // Unregistered first so that stopAll cannot stop this player itself.
        PlayerPool.unregister(this)
        PlayerPool.stopAll()
        super.resume()
        PlayerPool.register(this)
    }

    override fun pause() {
        super.pause()
        PlayerPool.unregister(this)
    }

    override fun stop() {
        super.stop()
        PlayerPool.unregister(this)
    }

    override fun release() {
        super.release()
        PlayerPool.unregister(this)
        if (PlayerWrapper.PlayerHelper.current === this) PlayerWrapper.PlayerHelper.current = null
    }
}
