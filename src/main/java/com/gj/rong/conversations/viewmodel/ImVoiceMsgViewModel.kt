package com.gj.rong.conversations.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gj.rong.message.VoiceRecorder
import com.gj.rong.model.VoiceRecordResult
import io.rong.imlib.model.Conversation
import java.io.File
import java.util.UUID
import kotlin.random.Random

class ImVoiceMsgViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        private const val TAG = "ImVoiceMsgViewModel"
    }

    private val stateLive = MutableLiveData<VoiceRecordResult>()
    val state: LiveData<VoiceRecordResult> = stateLive

    private val recorder: VoiceRecorder = VoiceRecorder(application) {
        stateLive.value = it
    }

    private var recording = false
    private var audioDir: File? = null
    private var currentFile: File? = null

    /**
     * Each target id gets its own folder under the app's private files, in
     * message_audio/<targetId>, and the folder is created when needed. A null conversation or
     * target id leaves the previous folder in place.
     */
    var conversation: Conversation? = null
        set(value) {
            field = value
            value?.targetId?.let {
                audioDir = File(getApplication<Application>().getFileStreamPath("message_audio"), it)
                if (audioDir?.exists() == false) {
                    audioDir?.mkdirs()
                }
            }
        }


    /**
     * Does nothing while a recording is active, or when no folder exists yet because no
     * conversation with a target id has been set.
     */
    fun startRecord2() {
        if (recording) {
            Log.d(TAG, "startRecord() called ---------------- busy")
            return
        }
        audioDir?.let { dir ->
            val filename = "${Integer.toHexString(UUID.randomUUID().hashCode())}_${Random.nextInt(10_000, 20_000)}.wav"
            currentFile = File(dir, filename)
            recorder.startRecording(currentFile!!)
            recording = true
        }
    }

    fun stopRecord2() {
        Log.d(TAG, "stopRecord() called")
        // The busy flag is cleared even if no recording was started, so calling this extra times
        // is harmless here.
        recorder.completeRecording()
        recording = false
    }

    fun cancelRecord2() {
        Log.d(TAG, "cancelRecord() called")
        recorder.cancelRecording()
        recording = false
    }
}
