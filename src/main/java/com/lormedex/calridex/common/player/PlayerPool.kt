/*
 * Keeps a process-wide list of registered players so that starting one pooled player can stop all
 * the others. createPlayer chooses between a pooled and a plain wrapper.
 */
package com.lormedex.calridex.common.player

import android.content.Context
import kotlin.jvm.JvmOverloads

object PlayerPool {

    private val players = mutableListOf<VideoPlayer2>()

    @JvmOverloads
    fun createPlayer(context: Context, pooled: Boolean = true): PlayerWrapper {
        return if (pooled) PooledPlayer(context) else PlayerWrapper(context)
    }

    /**
     * Duplicates are ignored, so a player appears at most once.
     */
    fun register(player: VideoPlayer2) {
        if (!players.contains(player)) {
            players.add(player)
        }
    }

    fun unregister(player: VideoPlayer2) {
        if (players.contains(player)) {
            players.remove(player)
        }
    }

    /**
     * Paused players are skipped.
     */
    fun stopAll() {
        // Iterate over a copy: stopping a pooled player unregisters it from the list
        players.toList().forEach {
            if (it.isPlaying()) {
                it.stop()
            }
        }
    }

}
