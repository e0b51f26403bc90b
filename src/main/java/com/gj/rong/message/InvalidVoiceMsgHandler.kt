/*
 * Error consumer for a voice-message download. It removes the message from both downloader queues,
 * clears whichever in-flight slot holds it, and starts the next download. Only an
 * IllegalStateException also marks the message expired and saves it.
 */
package com.gj.rong.message

import android.util.Log
import com.gj.basemodule.db.model.IMVoiceMsgCompanion
import io.reactivex.functions.Consumer
import tv.zenlemex.core.util.UIUtils

class InvalidVoiceMsgHandler(
    private val companion: IMVoiceMsgCompanion
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        handleInvalidMessage(t)
    }

    fun handleInvalidMessage(e: Throwable) {
        if (e is IllegalStateException) {
            UIUtils.showToast("语音消息已失效")

            val repository = IMVoiceMsgRepository()
            // Only a message that was already loaded is marked read.
            if (companion.loaded) {
                companion.read = 1
            }

            // Persist the expired message with a placeholder path
            companion.path = "/null"
            companion.downloadTimeMills = System.currentTimeMillis()

            repository.insert(companion)
        }

        // Removal matches by id, so queued copies that are different objects are removed as well.
        VoiceMsgDownloader.backgroundQueue.removeAll { it.id == companion.id }
        VoiceMsgDownloader.listeningQueue.removeAll { it.id == companion.id }

        Log.d("IMVoiceMsgDownloader", "download() called bg: ${VoiceMsgDownloader.backgroundQueue.size}")

        // Background is checked first, so only one slot is cleared even if the same object is in
        // both.
        when {
            companion == VoiceMsgDownloader.backgroundCompanion ->
                VoiceMsgDownloader.backgroundCompanion = null
            companion == VoiceMsgDownloader.listeningCompanion ->
                VoiceMsgDownloader.listeningCompanion = null
        }

        // The next download runs whatever the error type was.
        VoiceMsgDownloader.downloadNext()
    }
}
