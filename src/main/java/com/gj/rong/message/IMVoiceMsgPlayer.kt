/*
 * Plays queued IM voice messages one at a time through one lazily created player, marks unread
 * ones as read and broadcasts play-state changes on RxBus. Callers fill the queue with resetQueue,
 * resetQueueWith or appendToQueue. preparePlay takes the head only when the player is idle and the
 * head has a path. Otherwise it marks the head paused and waits until a download event for that
 * head's id calls it again. The player's stopped callback clears the current message and pulls the
 * next head. stop clears the queue and disposes the download subscription, so the reset methods
 * subscribe again after refilling.
 */
package com.gj.rong.message

import android.util.Log
import com.lormedex.calridex.common.player.PlayerWrapper
import com.lormedex.calridex.common.player.PlayerPool
import com.lormedex.calridex.common.player.VideoPlayer2
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.config.AppPrefs
import com.gj.basemodule.db.model.IMVoiceMsgCompanion
import com.gj.basemodule.model.OnIMVoiceMsgDownloadedEvent
import com.gj.basemodule.model.OnIMVoiceMsgPlayEvent
import com.gj.basemodule.ui.LiveStatusHelper
import com.gj.rong.R
import io.reactivex.disposables.Disposable
import tv.zenlemex.core.util.UIUtils
import java.io.File
import java.util.concurrent.LinkedBlockingDeque

class IMVoiceMsgPlayer private constructor() {
    /**
     * Separate from mediaPlayer.isPlaying(): preparePlay sets it to false when the queue runs out,
     * and onReady sets it from whether the started message was unread.
     */
    private var playing: Boolean = false
    fun isPlaying() = playing
    fun setPlaying(value: Boolean) {
        playing = value
    }

    private var disposable: Disposable? = null
    /**
     * The player and its single listener are created on first access, which may be the first
     * stop() rather than a play.
     */
    val mediaPlayer: PlayerWrapper by lazy {
        PlayerPool.createPlayer(UIUtils.getContext().applicationContext).apply {
            setScaleMode(false)
            setListener(object : VideoPlayer2.EmptyListener() {
                // It is true from onReady until the first onStopped, so a repeated stop event is
                // ignored instead of advancing the queue twice.
                private var started = false
                fun setStarted(started: Boolean) {
                    this.started = started
                }

                fun isStarted(): Boolean {
                    return started
                }

                override fun onReady() {
                    super.onReady()

                    started = true
                    Log.d(TAG, "onStart() called")
                    // The flag is cleared before the toast, so this tip appears only on the first
                    // playback ever.
                    if (AppPrefs.getInstance().isFirstClickVoiceMessage) {
                        AppPrefs.getInstance().setFirstClickVoiceMessage(false)
                        UIUtils.showToastRes(R.string.could_be_update_volume)
                    }
                    val volume = IMVoiceMsgRepository().getCurrentVolume()
                    // The mute tip fires only when the STREAM_MUSIC volume is exactly 0, and it is
                    // recorded as shown so it is not repeated.
                    if (volume == 0 && !AppPrefs.getInstance().isMuteStateTipsShown(true)) {
                        UIUtils.showToastRes(R.string.mute_sate)
                        AppPrefs.getInstance().setMuteStateTipsShown(true, true)
                    }
                    // currentCompanion was set by play() before restartWith. An unread message
                    // (read == 0) is switched to 1 and persisted, and only that case leaves the
                    // playing flag true.
                    currentCompanion?.let {
                        it.playing = true
                        this@IMVoiceMsgPlayer.setPlaying(it.read == 0)
                        if (it.read == 0) {
                            it.read = 1
                            IMVoiceMsgRepository().insert(it)
                        }
                        RxBus.getInstance().send(OnIMVoiceMsgPlayEvent(it))
                    }
                }

                override fun onStopped() {
                    Log.d(TAG, "onEnded() called")
                    super.onStopped()
                    if (!started) {
                        Log.d(TAG, "onEnded() called 重复的结束事件 忽略")
                        return
                    }
                    started = false
                    // The event goes out before currentCompanion is cleared, so subscribers see
                    // playing = false for the message that just finished.
                    currentCompanion?.let {
                        it.playing = false
                        RxBus.getInstance().send(OnIMVoiceMsgPlayEvent(it))
                    }
                    // Clearing the current message before preparePlay lets the next queue head
                    // start automatically.
                    currentCompanion = null
                    preparePlay(true)
                }

                override fun onPaused() {
                    super.onPaused()
                    Log.d(TAG, "onPause() called")
                    // Pausing clears the current message but does not call preparePlay, so the
                    // queue does not move on until something else triggers it.
                    currentCompanion?.let {
                        it.playing = false
                        RxBus.getInstance().send(OnIMVoiceMsgPlayEvent(it))
                    }
                    currentCompanion = null
                }

                override fun onError(e: Exception) {
                    // It only shows a toast; currentCompanion and started keep their values.
                    super.onError(e)
                    UIUtils.showToast("语音播放失败")
                }
            })
        }
    }
    private var currentCompanion: IMVoiceMsgCompanion? = null
    /**
     * The head is the next message to play; it is peeked while it waits for a download and polled
     * only when it starts.
     */
    private var queue: LinkedBlockingDeque<IMVoiceMsgCompanion> = LinkedBlockingDeque()

    /**
     * The singleton listens for download events from the moment it is created.
     */
    init {
        subscribeDownloadEvents()
    }

    /**
     * Example: with queue [A, B] and resetQueue([C]), playback stops, the queue becomes [C], and C
     * starts at once if its path is set.
     */
    fun resetQueue(list: Collection<IMVoiceMsgCompanion>) {
        Log.d(TAG, "reset() called with: list = ${list.size}")
        // stop also disposes the download subscription, so it must be resubscribed after
        // refilling.
        stop()
        queue.clear()
        queue.addAll(list)
        subscribeDownloadEvents()
        preparePlay()
    }

    /**
     * Same steps as resetQueue, for items passed directly as arguments.
     */
    fun resetQueueWith(vararg item: IMVoiceMsgCompanion) {
        Log.d(TAG, "reset() called with: item = ${item.size}")
        stop()
        queue.clear()
        queue.addAll(item)
        subscribeDownloadEvents()
        preparePlay()
    }

    /**
     * @param list 要追加播放的播放列表
     */
    fun appendToQueue(list: Collection<IMVoiceMsgCompanion>) {
        // Each item is skipped if it equals the current message or is already queued. preparePlay
        // is never called here, so the added items start only after the current message stops or a
        // download event for the head arrives.
        list.forEach {
            Log.d(TAG, "append() called")
            if (currentCompanion != it && !queue.contains(it)) {
                Log.d(TAG, "append() called append")
                queue.add(it)
            }
        }
    }

    private fun preparePlay(auto: Boolean = false) {
        Log.d(TAG, "preparePlay() called with: auto = $auto")
        // While audio is playing this returns at once; onStopped calls back in once that audio
        // ends.
        if (mediaPlayer.isPlaying()) {
            return
        }
        if (queue.isEmpty()) {
            playing = false
            Log.d(TAG, "没有更多播放")
            return
        }
        // The head of the queue waits until its file has been downloaded
        queue.peek()?.let {
            // The head is only peeked here, so it stays the head and the download subscription can
            // match its id later.
            if (it.path.isNullOrEmpty()) {
                it.paused = true
                RxBus.getInstance().send(OnIMVoiceMsgPlayEvent(it))
                Log.d(TAG, "preparePlay() called with: path is empty")
                return
            }
        }
        // poll removes the head even if play() then refuses it (live room, call, missing file),
        // and in that case nothing else is started.
        play(queue.poll())
    }

    /**
     * This is public, so it can play a single message directly without the queue. The checks run
     * in this order: live room, active call, then whether the file exists. A null companion does
     * nothing.
     */
    fun play(companion: IMVoiceMsgCompanion?) {
        if (LiveStatusHelper.isInLiveRoom()) {
            UIUtils.showToast("直播间内无法使用此功能")
            return
        }
        if (ChatCallManager.getInstance().isPlaying) {
            UIUtils.showToast("通话中，无法使用此功能")
            return
        }
        companion?.let {
            if (!File(it.path).exists()) {
                UIUtils.showToast("语音播放失败")
                return
            }
            Log.d(TAG, "play() called $it")
            // The previous message's playing flag is cleared locally without an event; the new
            // message's events come from onReady.
            currentCompanion?.playing = false
            currentCompanion = it
            mediaPlayer.restartWith(it.path)
        }
    }

    /**
     * Once the subscription is disposed, download events stop triggering playback until
     * subscribeDownloadEvents runs again.
     */
    fun stop() {
        Log.d(TAG, "stop() called")
        queue.clear()
        disposeSafely(disposable)
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop()
        }
    }

    /**
     * Does nothing for null or an already disposed subscription.
     */
    fun disposeSafely(d: Disposable?) {
        d?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    // Starts playback when the message at the head of the queue finishes downloading
    private fun subscribeDownloadEvents() {
        // It subscribes only when there is no live subscription, so repeated calls never stack
        // handlers.
        if (disposable == null || disposable?.isDisposed == true) {
            disposable = RxBus.getInstance().toObservable(OnIMVoiceMsgDownloadedEvent::class.java)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe { event ->
                    if (currentCompanion == null) {
                        val currentId = queue.peek()?.id
                        if (currentId != null && currentId == event.cmp.id) {
                            preparePlay()
                        }
                    }
                }
        }
    }

    companion object {
        private const val TAG = "IMVoiceMsgPlayer"

        /**
         * Created when the companion object initialises, which runs init and subscribes to
         * download events.
         */
        private val INSTANCE = IMVoiceMsgPlayer()

        @JvmStatic
        fun getInstance(): IMVoiceMsgPlayer {
            return INSTANCE
        }
    }
}
