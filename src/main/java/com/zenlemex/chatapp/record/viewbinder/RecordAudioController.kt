package com.zenlemex.chatapp.record.viewbinder

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.d.a.j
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
import io.reactivex.a.b
import io.reactivex.z
import tech.oom.idealrecorder.IdealRecorder
import tv.zenlemex.core.util.ToastUtils
import java.io.File
import java.util.concurrent.Callable

class RecordAudioController(application: Application) {
    private val disposables = b()
    private val networkApi = AudioRecordApi.getInstance()
    private val recorder = IdealRecorder.getInstance()
    /**
     * The player is built on first access only. release() still reaches it, so it is created then
     * if never used before.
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
            .i { disposables.a(it) }
            .h { block(it) }
            .a(ErrorToastObserver())
    }

    fun release() {
        deleteAudioFile()
        disposables.c()
        stopPlayback()
        stopRecording()
        player.release()
    }

    fun startLongRecording() {
        // A timestamped name gives each take its own file. The previous take is not deleted here.
        fileName = "audio_${System.currentTimeMillis()}.wav"
        j.a("保存路径：${audioDir}/${fileName}")
        j.a("开始录制")
        recorder.a(currentAudioFile().absolutePath)
        recorder.a(IdealRecorder.RecordConfig().c(16).b(8000).d(2))
        recorder.a(30 * 1000L) // 最长录制30秒
        recorder.e()
    }

    fun startShortRecording() {
        fileName = "audio_${System.currentTimeMillis()}.wav"
        j.a("保存路径：${audioDir}/${fileName}")
        j.a("开始录制")
        recorder.a(currentAudioFile().absolutePath)
        recorder.a(IdealRecorder.RecordConfig().c(16).b(8000).d(2))
        recorder.a(10 * 1000L) // 最长录制10秒
        recorder.e()
    }

    fun stopRecording() {
        recorder.f()
    }

    /**
     * With fileName null this throws NullPointerException. deleteAudioFile swallows it, and in the
     * upload chains it becomes the error path.
     */
    private fun currentAudioFile() = File(audioDir, fileName)

    fun cancelRecording() {
        deleteAudioFile()
        // Clearing the name makes later playback fall back to the profile's saved audio URL
        // instead of the deleted local file.
        fileName = null
        j.a("取消并停止录制")
        recorder.f()
    }

    fun startPlayback(playStart: MutableLiveData<Boolean>, block: () -> Unit) {
        val player = player
        // Local take if one exists, otherwise the server copy from UserInfoConfig.
        if (fileName != null) {
            val absolutePath = currentAudioFile().absolutePath
            player.resumeOrLoad(absolutePath)
        } else {
            val audioUrl = UserInfoConfig.getInstance().audioUrl
            player.resumeOrLoad(audioUrl)
        }
        // Set on every call, so it replaces the listener from any earlier playback.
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
        // Callable delays building the file until subscription, so a missing name fails inside the
        // stream rather than at the call.
        z.c(Callable { currentAudioFile() })
            .p { networkApi.saveAudio(type, it) }
            .i { disposables.a(it) }
            .h { block(it) }
            .g { block(null) }
            .a(ErrorToastObserver())
    }

    fun uploadAudioWithText(type: Int, templateId: Int, text: String, block: (AudioUrlsBean?) -> Unit) {
        z.c(Callable { currentAudioFile() })
            .p { networkApi.addVoiceAndText(type, it, templateId, text) }
            .i { disposables.a(it) }
            .h { block(it) }
            .g { block(null) }
            .a(ErrorToastObserver())
    }

    private fun deleteAudioFile() {
        // Failures are ignored, so calling this with no recording or an already deleted file is
        // harmless.
        try {
            currentAudioFile().delete()
        } catch (e: Exception) {
        }
    }

    fun reset() {
        deleteAudioFile()
        stopPlayback()
    }

    fun loadConfig(block: (UserAudioProfile) -> Unit) {
        networkApi.fetchConfig()
            .i { disposables.a(it) }
            .h { block(it) }
            .a(ErrorToastObserver())
    }

    private val player: PlayerWrapper
        get() = playerLazy.value
}
