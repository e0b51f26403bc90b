package com.gj.rong.message

import android.app.Application
import android.media.AudioFormat
import android.util.Log
import com.lormedex.calridex.common.duration
import com.gj.rong.model.VoiceRecordResult
import tech.oom.idealrecorder.c
import tech.oom.idealrecorder.e
import java.io.File

class VoiceRecorder(
    application: Application,
    val callback: ((VoiceRecordResult) -> Unit)?
) {

    /**
     * Records mono 16-bit PCM at 8000 Hz.
     */
    private val recorder: c = c.a()

    private var outputFile: File? = null

    init {
        recorder.a(application)
        recorder.a(c.b()
            .c(AudioFormat.CHANNEL_IN_MONO)
            .b(8000)
            .d(AudioFormat.ENCODING_PCM_16BIT))
        // Recording length limit in milliseconds, 30000 being 30 seconds.
        recorder.a(30000L)
        recorder.a(object : e() {
            override fun a(bs: ByteArray?) {
                Log.d(TAG, "onRecordedAllData() called with: arr = $bs")
                super.a(bs)
            }

            override fun a() {
                Log.d(TAG, "onStartRecording() called")
                super.a()
            }

            override fun b() {
                Log.d(TAG, "onStopRecording() called")
                super.b()
            }

            override fun a(code: Int, errorMsg: String?) {
                Log.d(TAG, "onRecordError() called with: code = $code, errorMsg = $errorMsg")
                super.a(code, errorMsg)
            }

            // Only an existing regular file reaches the callback; a null or missing uri is just
            // logged.
            override fun a(fileUri: String?) {
                Log.d(TAG, "onFileSaveSuccess() called with: fileUri = $fileUri")
                fileUri?.apply {
                    val file = File(fileUri)
                    if (file.exists() && file.isFile) {
                        // Duration converted from milliseconds to whole seconds, e.g. 4500 gives
                        // 4.
                        val duration = file.duration() / 1000
                        Log.d(TAG, "onFileSaveSuccess() called ${duration}")
                        callback?.invoke(VoiceRecordResult(duration, file))
                    }
                }
                super.a(fileUri)
            }

            override fun b(error: String?) {
                Log.d(TAG, "onFileSaveFailed() called with: error = $error")
                super.b(error)
            }
        })
    }

    fun startRecording(file: File) {
        Log.d(TAG, "start() called with: file = $file")
        // Creates the parent directory so the recorder can write the file.
        file.parentFile?.apply {
            if (!exists())
                mkdirs()
        }
        // Remembered so cancelRecording can delete the partial file.
        outputFile = file
        recorder.a(file.absolutePath)
        recorder.e()
    }

    fun completeRecording() {
        Log.d(TAG, "complete() called")
        recorder.f()
    }

    /**
     * Stops the recorder the same way as completeRecording, then deletes the output file;
     * outputFile is reset so a repeated cancel deletes nothing.
     */
    fun cancelRecording() {
        Log.d(TAG, "cancel() called")
        recorder.f()
        outputFile?.delete()
        outputFile = null
    }

    companion object {
        private const val TAG = "VoiceRecorder"
    }
}
