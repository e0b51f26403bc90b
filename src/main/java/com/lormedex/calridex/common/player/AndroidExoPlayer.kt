/*
 * Adapts an ExoPlayer instance to VideoPlayer2. load builds a progressive source from the URI
 * string, attaches the inner listener and starts playback. PlayerEventListener turns player state
 * and video events into Listener callbacks, and PlayerTimer polls position and duration each
 * second for onProgress. The timer starts on the ready state or on resume, and stops on pause,
 * stop and release.
 */
package com.lormedex.calridex.common.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.view.TextureView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference
import tv.zenlemex.core.util.ToastUtils

class AndroidExoPlayer(
    context: Context
) : VideoPlayer2 {

    companion object {
        private const val TAG = "AndroidExoPlayer"
    }

    private val player = SimpleExoPlayer.Builder(context).build()
    private val mediaSourceFactory: DataSource.Factory =
        DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, ToastUtils.getAppContext().packageName)
        )
    /**
     * The lambda reads listener each time a tick fires, so progress goes to whichever listener is
     * set at that moment.
     */
    private val timer =
        PlayerTimer(
            player
        ) { position: Long, duration: Long ->
            listener?.onProgress(position, duration)
        }
    private val playerListener = PlayerEventListener()

    private var isPaused = false

    private var listener: VideoPlayer2.Listener? = null

    override fun load(uriString: String) {
        val mediaSource = ProgressiveMediaSource
            .Factory(mediaSourceFactory)
            .createMediaSource(Uri.parse(uriString))
        player.addListener(playerListener)
        player.addVideoListener(playerListener)
        player.prepare(mediaSource)
        player.playWhenReady = true
    }

    override fun setVideoTextureView(textureView: TextureView) {
        player.setVideoTextureView(textureView)
    }

    override fun setVolume(volume: Float) {
        player.volume = volume
    }

    /**
     * Does nothing when the player is not playing, so pausing during buffering or after the end
     * leaves isPaused unchanged. A successful pause leaves the state READY with playWhenReady
     * false, which reports onPaused.
     */
    override fun pause() {
        if (isPlaying()) {
            isPaused = true
            player.playWhenReady = false
            timer.stop()
        }
    }

    override fun resume() {
        if (!isPlaying()) {
            isPaused = false
            player.playWhenReady = true
            timer.start()
        }
    }

    /**
     * Only a playing player is stopped and reports onStopped. stop(true) also resets the player
     * and drops the prepared media, so a later resume has nothing to play until load runs again.
     */
    override fun stop() {
        if (isPlaying()) {
            player.stop(true)
            timer.stop()
            listener?.onStopped()
        }
    }

    override fun seekTo(position: Long) {
        player.seekTo(position)
    }

    // Repeats the whole media when enabled, plays it once otherwise
    override fun setScaleMode(cropToFill: Boolean) {
        player.repeatMode = if (cropToFill) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
    }

    override fun isPlaying(): Boolean {
        return player.isPlaying
    }

    override fun isPaused(): Boolean {
        return isPaused
    }

    override fun setListener(listener: VideoPlayer2.Listener) {
        this.listener = listener
    }

    override fun release() {
        timer.stop()
        player.removeVideoListener(playerListener)
        player.removeListener(playerListener)
        player.release()
        player.stop()
    }

    private inner class PlayerEventListener : Player.EventListener, VideoListener {

        override fun onPlayerError(error: ExoPlaybackException) {
            Logger.t(TAG).e(error, error.message ?: "ExoPlayer cause error !!! ")
            listener?.onError(Exception(error))
        }

        /**
         * Example: after pause, playWhenReady is false and the state stays READY, which gives
         * onPaused. When the media ends with playWhenReady true, STATE_ENDED gives onStopped.
         * Buffering or idle while paused reports nothing.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playWhenReady) {
                when (playbackState) {
                    Player.STATE_READY -> {
                        listener?.onReady()
                        // start clears pending posts first, so starting here after resume already
                        // started the timer does not create a second polling loop.
                        timer.start()
                    }
                    Player.STATE_ENDED -> listener?.onStopped()
                    Player.STATE_BUFFERING -> listener?.onBuffering()
                    Player.STATE_IDLE -> listener?.onStopped()
                }
            } else {
                if (playbackState == Player.STATE_READY) {
                    listener?.onPaused()
                }
            }
        }

        override fun onVideoSizeChanged(
            width: Int,
            height: Int,
            unappliedRotationDegrees: Int,
            pixelWidthHeightRatio: Float
        ) {
            listener?.onVideoSizeChanged(width, height)
        }

        override fun onRenderedFirstFrame() {
            listener?.onFirstFrame()
        }
    }

    /**
     * Created on the thread that constructs the player. The no-argument Handler binds to that
     * thread's Looper, so that thread must have one.
     */
    class PlayerTimer(
        realPlayer: SimpleExoPlayer,
        private val callback: (Long, Long) -> Unit
    ) : Handler(), Runnable {

        private val intervalMs = 1000L

        /**
         * Held weakly so a pending post does not keep the player alive. Once the player is
         * collected, run stops rescheduling itself.
         */
        private val playerRef = WeakReference(realPlayer)

        private var paused = false

        /**
         * Posts itself again every second while the player is reachable, but calls back only while
         * it is playing, so ticks during buffering are skipped while the loop keeps running.
         */
        override fun run() {
            if (paused) return

            playerRef.get()?.let { player ->
                if (player.isPlaying) {
                    val position = player.currentPosition
                    val duration = player.duration
                    callback(position, duration)
                }
                postDelayed(this, intervalMs)
            }
        }

        fun start() {
            removeCallbacksAndMessages(null)
            paused = false
            post(this)
        }

        fun stop() {
            paused = true
            removeCallbacksAndMessages(null)
        }
    }
}
