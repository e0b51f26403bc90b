/*
 * Defines the playback contract shared by the exo-backed player and its wrappers, plus the
 * callback interface they report through. EmptyListener gives no-op defaults so callers override
 * only the events they need.
 */
package com.lormedex.calridex.common.player

import android.view.TextureView

interface VideoPlayer2 {

    fun load(uriString: String)

    fun setVideoTextureView(textureView: TextureView)

    fun setVolume(volume: Float)

    fun setScaleMode(cropToFill: Boolean)

    fun pause()

    fun resume()

    fun stop()

    fun seekTo(position: Long)

    fun isPlaying(): Boolean

    fun isPaused(): Boolean

    fun setListener(listener: Listener)

    fun release()

    interface Listener {

        fun onBuffering()

        fun onReady()

        // Position and duration come straight from the player in milliseconds and arrive about
        // once a second while playing. Duration can be the library's unset value before the media
        // length is known.
        fun onProgress(position: Long, duration: Long)

        fun onError(e: Exception)

        fun onVideoSizeChanged(width: Int, height: Int)

        fun onFirstFrame()

        fun onPaused()

        fun onStopped()

    }

    open class EmptyListener: Listener {
        override fun onBuffering() {}

        override fun onReady() {}

        override fun onProgress(position: Long, duration: Long) {}

        override fun onError(e: Exception) {}

        override fun onVideoSizeChanged(width: Int, height: Int) {}

        override fun onFirstFrame() {}

        override fun onPaused() {}

        override fun onStopped() {}
    }
}
