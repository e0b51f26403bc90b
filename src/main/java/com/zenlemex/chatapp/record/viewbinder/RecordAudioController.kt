/*
 * Records short WAV clips into the app's private "audio" directory, plays back either that
 * recording or the audio URL stored in the user's profile, and uploads the file through
 * AudioRecordApi. The field fileName links the methods: starting a recording sets it, cancelling
 * clears it, and playback, upload and deletion all resolve the file from it. Every network
 * subscription is collected in disposables, so release() must come last to clear them and free the
 * recorder and player.
 */
package com.zenlemex.chatapp.record.viewbinder

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.player.PlayerPool
import com.lormedex.calridex.common.player.PlayerWrapper
import com.lormedex.calridex.common.player.VideoPlayer2
import com.fourwy.mlynf.R
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.ErrorToastObserver
import com.gj.rong.model.UserAudioProfile
import com.zenlemex.chatapp.record.api.AudioRecordApi
import com.zenlemex.chatapp.record.model.AudioUrlsBean
import com.zenlemex.chatapp.record.model.VoiceTemplate
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import tech.oom.idealrecorder.IdealRecorder
import tv.zenlemex.core.util.ToastUtils
import java.io.File
import java.util.concurrent.Callable

class RecordAudioController(application: Application) {
    private val disposables = CompositeDisposable()
    private val networkApi = AudioRecordApi.getInstance()
    private val recorder = IdealRecorder.getInstance()
    /**
     * Lazy, so the pooled player is built only on first use; release() still forces it into
     * existence.
     */
    private val playerLazy: Lazy<PlayerWrapper> = lazy { PlayerPool.createPlayer(application) }
    private val audioDir: File

    private var fileName: String? = null

    init {
        audioDir = application.getFileStreamPath("audio")
        recorder.init(application)
    }

    fun loadTemplates(block: (List<VoiceTemplate>) -> Unit) {
        networkApi.fetchTemplates()
            .doOnSubscribe { disposables.add(it) }
            .doOnNext { block(it) }
            .subscribe(ErrorToastObserver())
    }

    fun release() {
        deleteAudioFile()
        disposables.clear()
        stopPlayback()
        stopRecording()
        player.release()
    }

    fun startLongRecording() {
        // A new timestamped name is used on each call, so an earlier recording's file is left in
        // place unless it was deleted first.
        fileName = "audio_${System.currentTimeMillis()}.wav"
        Logger.d("保存路径：${audioDir}/${fileName}")
        Logger.d("开始录制")
        recorder.setRecordFilePath(currentAudioFile().absolutePath)
        // Both recording modes share the 8000 Hz config and differ only in their maximum length.
        recorder.setRecordConfig(IdealRecorder.RecordConfig().setChannelConfig(16).setSampleRate(8000).setAudioFormat(2))
        recorder.setMaxRecordTime(30 * 1000L) // 最长录制30秒
        recorder.start()
    }

    fun startShortRecording() {
        fileName = "audio_${System.currentTimeMillis()}.wav"
        Logger.d("保存路径：${audioDir}/${fileName}")
        Logger.d("开始录制")
        recorder.setRecordFilePath(currentAudioFile().absolutePath)
        recorder.setRecordConfig(IdealRecorder.RecordConfig().setChannelConfig(16).setSampleRate(8000).setAudioFormat(2))
        recorder.setMaxRecordTime(10 * 1000L) // 最长录制10秒
        recorder.start()
    }

    fun stopRecording() {
        recorder.stop()
    }

    private fun currentAudioFile() = File(audioDir, fileName)

    /**
     * Deletes before clearing fileName, since the file path is resolved from it; afterwards,
     * startPlayback falls back to the profile URL.
     */
    fun cancelRecording() {
        deleteAudioFile()
        fileName = null
        Logger.d("取消并停止录制")
        recorder.stop()
    }

    fun startPlayback(playStart: MutableLiveData<Boolean>, block: () -> Unit) {
        val player = player
        // A local recording takes priority; with no recording, the user's saved audio URL is
        // played instead.
        if (fileName != null) {
            val absolutePath = currentAudioFile().absolutePath
            player.resumeOrLoad(absolutePath)
        } else {
            val audioUrl = UserInfoConfig.getInstance().audioUrl
            player.resumeOrLoad(audioUrl)
        }
        // Each call replaces the listener, so only the latest caller's block and playStart are
        // notified.
        player.setListener(object : VideoPlayer2.EmptyListener() {
            override fun onStopped() {
                block()
            }

            override fun onError(e: Exception) {
                ToastUtils.showToast(R.string.record_play_fail)
            }

            override fun onReady() {
                playStart.value = true
            }
        })
    }

    fun pausePlayback() {
        player.pause()
    }

    fun stopPlayback() {
        player.stop()
    }

    fun uploadAudio(type: Int, block: (AudioUrlsBean?) -> Unit) {
        // fromCallable defers resolving the file until subscription, so a failure there (for
        // example, fileName is null) takes the same doOnError path and block receives null.
        Observable.fromCallable(Callable { currentAudioFile() })
            .flatMap { networkApi.saveAudio(type, it) }
            .doOnSubscribe { disposables.add(it) }
            .doOnNext { block(it) }
            .doOnError { block(null) }
            .subscribe(ErrorToastObserver())
    }

    fun uploadAudioWithText(type: Int, templateId: Int, text: String, block: (AudioUrlsBean?) -> Unit) {
        Observable.fromCallable(Callable { currentAudioFile() })
            .flatMap { networkApi.addVoiceAndText(type, it, templateId, text) }
            .doOnSubscribe { disposables.add(it) }
            .doOnNext { block(it) }
            .doOnError { block(null) }
            .subscribe(ErrorToastObserver())
    }

    private fun deleteAudioFile() {
        // Any exception is swallowed so that release() and reset() can still run when no recording
        // exists.
        try {
            currentAudioFile().delete()
        } catch (e: Exception) {
        }
    }

    /**
     * fileName is kept, so a later upload or playback still points at the deleted path until a new
     * recording starts.
     */
    fun reset() {
        deleteAudioFile()
        stopPlayback()
    }

    fun loadConfig(block: (UserAudioProfile) -> Unit) {
        networkApi.fetchConfig()
            .doOnSubscribe { disposables.add(it) }
            .doOnNext { block(it) }
            .subscribe(ErrorToastObserver())
    }

    /**
     * Every player access goes through here, creating the player on first use.
     */
    private val player: PlayerWrapper
        get() = playerLazy.value
}
