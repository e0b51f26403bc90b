/*
 * Records mono 16-bit PCM at 8000 Hz into a file chosen by the caller, using IdealRecorder with a
 * 30-second limit. It reports the saved file and its length through callback. startRecording sets
 * the path and starts; completeRecording stops and lets the save callback report; cancelRecording
 * stops and deletes the file. IdealRecorder.getInstance() is shared, so each VoiceRecorder
 * reconfigures the same object and replaces its listener.
 */
package com.gj.rong.message

import android.app.Application
import android.media.AudioFormat
import android.util.Log
import com.lormedex.calridex.common.duration
import com.gj.rong.model.VoiceRecordResult
import tech.oom.idealrecorder.IdealRecorder
import tech.oom.idealrecorder.StatusListener
import java.io.File

class VoiceRecorder(
    application: Application,
    val callback: ((VoiceRecordResult) -> Unit)?
) {

    private val recorder: IdealRecorder = IdealRecorder.getInstance()

    private var outputFile: File? = null

    init {
        recorder.init(application)
        recorder.setRecordConfig(IdealRecorder.RecordConfig()
            .setChannelConfig(AudioFormat.CHANNEL_IN_MONO)
            .setSampleRate(8000)
            .setAudioFormat(AudioFormat.ENCODING_PCM_16BIT))
        // 30000 ms, a 30-second cap.
        recorder.setMaxRecordTime(30000L)
        recorder.setStatusListener(object : StatusListener() {
            override fun onRecordedAllData(bs: ByteArray?) {
                Log.d(TAG, "onRecordedAllData() called with: arr = $bs")
                super.onRecordedAllData(bs)
            }

            override fun onStartRecording() {
                Log.d(TAG, "onStartRecording() called")
                super.onStartRecording()
            }

            override fun onStopRecording() {
                Log.d(TAG, "onStopRecording() called")
                super.onStopRecording()
            }

            override fun onRecordError(code: Int, errorMsg: String?) {
                Log.d(TAG, "onRecordError() called with: code = $code, errorMsg = $errorMsg")
                super.onRecordError(code, errorMsg)
            }

            // The callback fires only for a non-null path that names an existing regular file; the
            // duration() result is divided by 1000 before it is reported.
            override fun onFileSaveSuccess(fileUri: String?) {
                Log.d(TAG, "onFileSaveSuccess() called with: fileUri = $fileUri")
                fileUri?.apply {
                    val file = File(fileUri)
                    if (file.exists() && file.isFile) {
                        val duration = file.duration() / 1000
                        Log.d(TAG, "onFileSaveSuccess() called ${duration}")
                        callback?.invoke(VoiceRecordResult(duration, file))
                    }
                }
                super.onFileSaveSuccess(fileUri)
            }

            override fun onFileSaveFailed(error: String?) {
                Log.d(TAG, "onFileSaveFailed() called with: error = $error")
                super.onFileSaveFailed(error)
            }
        })
    }

    fun startRecording(file: File) {
        Log.d(TAG, "start() called with: file = $file")
        // Missing parent directories are created so the recorder can write the file.
        file.parentFile?.apply {
            if (!exists())
                mkdirs()
        }
        outputFile = file
        recorder.setRecordFilePath(file.absolutePath)
        recorder.start()
    }

    /**
     * outputFile is kept, so a later cancelRecording would delete this completed recording.
     */
    fun completeRecording() {
        Log.d(TAG, "complete() called")
        recorder.stop()
    }

    fun cancelRecording() {
        Log.d(TAG, "cancel() called")
        recorder.stop()
        // Clearing outputFile makes a second cancel delete nothing.
        outputFile?.delete()
        outputFile = null
    }

    companion object {
        private const val TAG = "VoiceRecorder"
    }
}
