/*
 * Wraps a VideoPlayer2, by default an AndroidExoPlayer, and forwards every interface call to it
 * through Kotlin delegation so subclasses can override single methods. The companion adjusts the
 * system music stream and audio mode through an AudioManager fetched on each access. The helper
 * methods combine isPlaying or isPaused checks with load, resume and stop.
 */
package com.lormedex.calridex.common.player

import android.content.Context
import android.media.AudioManager
import android.view.TextureView
import kotlin.jvm.JvmOverloads
import tv.zenlemex.core.util.ToastUtils

open class PlayerWrapper @JvmOverloads constructor(
    context: Context,
    private val player: VideoPlayer2 = AndroidExoPlayer(context)
) : VideoPlayer2 by player {

    companion object {

        /**
         * Evaluated on every access. A null or non-AudioManager service makes each helper do
         * nothing, and isHeadsetPlugged then returns false.
         */
        private val audioManager: AudioManager?
            get() {
                return ToastUtils.getContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            }

        fun volumeUp() {
            audioManager?.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI
            )
        }

        fun volumeDown() {
            audioManager?.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI
            )
        }

        fun setAudioMode(audioMode: Int) {
            audioManager?.mode = audioMode
        }

        fun isHeadsetPlugged(): Boolean {
            return audioManager?.isWiredHeadsetOn ?: false
        }

    }

    /**
     * Ringtone controls for screens that hold no player: they act on the pooled player that loaded
     * last (PooledPlayer.load sets it, release clears it).
     */
    object PlayerHelper {
        @JvmStatic
        var current: VideoPlayer2? = null

        fun setPlayMode(audioMode: Int) = setAudioMode(audioMode)

        fun play() {
            current?.resume()
        }

        fun resume() {
            current?.resume()
        }

        fun pause() {
            current?.pause()
        }

        fun stop() {
            current?.stop()
        }
    }

    /**
     * Calls go through this wrapper's own overridable methods, so in a PooledPlayer they also
     * update the pool.
     */
    fun resumeOrLoad(uriString: String) {
        if (isPaused()) {
            resume()
        } else {
            load(uriString)
        }
    }

    fun restartWith(uriString: String) {
        if (isPlaying()) {
            stop()
        }
        load(uriString)
    }

    /**
     * Toggles: a playing player is stopped, and any other state, paused included, starts a fresh
     * load.
     */
    fun playOrStop(uriString: String) {
        if (isPlaying()) {
            stop()
        } else {
            load(uriString)
        }
    }

}
