/*
 * Downloads voice-message audio through two independent slots: a listening queue for messages
 * about to be played and a background queue for prefetching. Each slot runs at most one task,
 * tracked by its companion field and its disposable. downloadNext polls the next entry for each
 * free slot. Every success or failure frees the slot, drops the entry from both queues and calls
 * downloadNext again, so each queue drains one item after another. Entries whose repository record
 * already has a path are not queued, and finished downloads are saved to IMVoiceMsgRepository and
 * announced on RxBus.
 */
package com.gj.rong.message

import android.util.Log
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.db.model.IMVoiceMsgCompanion
import com.gj.basemodule.model.OnIMVoiceMsgDownloadedEvent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import tv.zenlemex.core.network.HttpClient
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.rx.SchedulerTransformer
import tv.zenlemex.core.util.UIUtils
import java.io.File
import java.util.concurrent.LinkedBlockingDeque

object VoiceMsgDownloader {
    private const val TAG = "IMVoiceMsgDownloader"
    /**
     * For ".wav" URLs the file is written to audioDir/<uid>/<mid>.wav.
     */
    internal var audioDir: File = UIUtils.getContext().applicationContext.getFileStreamPath("message_audio")
    internal var listeningQueue = LinkedBlockingDeque<IMVoiceMsgCompanion>()
    internal var backgroundQueue = LinkedBlockingDeque<IMVoiceMsgCompanion>()
    private var backgroundDisposable: Disposable? = null
    private var listeningDisposable: Disposable? = null
    /**
     * The entry each slot is downloading now; null means the slot is free, and
     * startDownloadBackground and startDownloadListening only poll while it is null.
     */
    internal var backgroundCompanion: IMVoiceMsgCompanion? = null
    internal var listeningCompanion: IMVoiceMsgCompanion? = null

    @JvmStatic
    fun enqueueListening(queen: Collection<IMVoiceMsgCompanion>, append: Boolean = false) {
        if (append) {
            queen.forEach {
                if (it != listeningCompanion && listeningQueue.contains(it).not()) {
                    val cached = IMVoiceMsgRepository().getById(it.mid)
                    if (cached == null || cached.path.isNullOrEmpty()) {
                        Log.d(TAG, "addToListeningQueue() called add")
                        listeningQueue.add(it)
                    }
                }
                // An entry taken for listening leaves the background queue so it is not fetched by
                // both slots; this also runs when the entry was skipped as already cached.
                if (backgroundQueue.contains(it)) {
                    Log.d(TAG, "addToListeningQueue() called remove from another")
                    backgroundQueue.remove(it)
                }
            }
            downloadNext()
        } else {
            listeningQueue.forEach {
                if (it != backgroundCompanion && it != listeningCompanion) {
                    if (backgroundQueue.contains(it).not()) {
                        // The entry's own path is checked first, so the repository is queried only
                        // for entries that have no path.
                        if (it.path.isNullOrEmpty()) {
                            val cached = IMVoiceMsgRepository().getById(it.mid)
                            if (cached == null || cached.path.isNullOrEmpty()) {
                                backgroundQueue.add(it)
                            }
                        }
                    }
                }
            }
            listeningQueue.clear()
            queen.forEach {
                if (it != listeningCompanion && it != backgroundCompanion) {
                    if (listeningQueue.contains(it).not()) {
                        val cached = IMVoiceMsgRepository().getById(it.mid)
                        if (cached == null || cached.path.isNullOrEmpty()) {
                            listeningQueue.add(it)
                        }
                    }
                }
                if (backgroundQueue.contains(it)) {
                    backgroundQueue.remove(it)
                }
            }
            // A disposed subscription gets no callbacks, so the slot would never be freed by the
            // task itself; it is cleared here or startDownloadListening would never poll again.
            dispose(listeningDisposable)
            listeningCompanion = null
            downloadNext()
        }
    }

    /**
     * Background goes first, then listening; each call does nothing for a slot that is busy or
     * whose queue is empty.
     */
    internal fun downloadNext() {
        Log.d(TAG, "downloadNext() called")
        startDownloadBackground()
        startDownloadListening()
    }

    private fun startDownloadListening() {
        Log.d(TAG, "startDownloadListeningVoice() called ${listeningQueue.size}")
        if (listeningQueue.size > 0 && listeningCompanion == null) {
            val entity = listeningQueue.poll()
            if (entity != null) {
                downloadListening(entity)
            }
        }
    }

    private fun startDownloadBackground() {
        Log.d(TAG, "startDownloadBackground() called ${backgroundQueue.size}")
        if (backgroundQueue.size > 0 && backgroundCompanion == null) {
            val entity = backgroundQueue.poll()
            if (entity != null) {
                downloadBackground(entity)
            }
        }
    }

    /**
     * Only the background slot is started here; a free listening slot stays idle until the next
     * downloadNext.
     */
    fun enqueueBackground(queen: Collection<IMVoiceMsgCompanion>) {
        Log.d(TAG, "addToBackgroundQueue() called with: queen = ${queen.size}")
        queen.forEach {
            if (it != backgroundCompanion && it != listeningCompanion) {
                if (backgroundQueue.contains(it).not()) {
                    val cache = IMVoiceMsgRepository().getById(it.mid)
                    if (cache == null || cache.path.isNullOrEmpty()) {
                        backgroundQueue.add(it)
                    }
                }
            }
        }
        startDownloadBackground()
    }

    private fun downloadListening(imVoiceMsgCompanion: IMVoiceMsgCompanion) {
        Log.d(TAG, "download() called with: imVoiceMsgCompanion = $imVoiceMsgCompanion")
        listeningCompanion = imVoiceMsgCompanion
        // Cancels any earlier task left in this slot before the new one replaces the reference.
        dispose(listeningDisposable)
        listeningDisposable = createDownloadTask(imVoiceMsgCompanion)
    }

    private fun downloadBackground(imVoiceMsgCompanion: IMVoiceMsgCompanion) {
        Log.d(TAG, "download() called with: imVoiceMsgCompanion = $imVoiceMsgCompanion")
        backgroundCompanion = imVoiceMsgCompanion
        dispose(backgroundDisposable)
        backgroundDisposable = createDownloadTask(imVoiceMsgCompanion)
    }

    private fun createDownloadTask(imVoiceMsgCompanion: IMVoiceMsgCompanion): Disposable {
        // A URL containing ".wav" is saved to disk as is; any other URL is fetched as bytes and
        // passed through gunzipAudio.
        return if (imVoiceMsgCompanion.url.contains(".wav")) {
            val dir = File(audioDir, imVoiceMsgCompanion.uid)
            if (dir.exists().not()) {
                dir.mkdirs()
            }
            val file = File(dir, "${imVoiceMsgCompanion.mid}.wav")
            // After the file is written, the companion gets its path and download time and is
            // stored, so later enqueue calls find the cached path and skip it.
            HttpClient.getInstance().download(imVoiceMsgCompanion.url, file).compose(SchedulerTransformer()).flatMap { downloaded ->
                Observable.just(imVoiceMsgCompanion).map { cmp ->
                    cmp.path = downloaded.absolutePath
                    cmp.downloadTimeMills = System.currentTimeMillis()
                    cmp
                }.doOnNext {
                    IMVoiceMsgRepository().insert(it)
                }
            }.subscribe({ cmp ->
                Log.d(TAG, "download() wav called subscribe $cmp")
                RxBus.getInstance().send(OnIMVoiceMsgDownloadedEvent(cmp))
                // Removal matches by id, so copies queued again while this task ran are dropped
                // too.
                backgroundQueue.removeAll {
                    it.id == cmp.id
                }
                listeningQueue.removeAll {
                    it.id == cmp.id
                }
                // Only the slot that owns this entry is freed. If the entry was cancelled and
                // replaced, neither companion matches, and the running slot is left alone.
                if (cmp == backgroundCompanion) {
                    backgroundCompanion = null
                } else if (cmp == listeningCompanion) {
                    listeningCompanion = null
                }
                downloadNext()
            }, {
                val repository = IMVoiceMsgRepository()
                // On failure the record is still stored with a download time but no path, so it
                // stays eligible for later enqueue calls; a loaded entry is also marked read.
                if (imVoiceMsgCompanion.loaded) {
                    imVoiceMsgCompanion.read = 1
                }
                imVoiceMsgCompanion.downloadTimeMills = System.currentTimeMillis()
                repository.insert(imVoiceMsgCompanion)
                backgroundQueue.removeAll {
                    it.id == imVoiceMsgCompanion.id
                }
                listeningQueue.removeAll {
                    it.id == imVoiceMsgCompanion.id
                }
                if (imVoiceMsgCompanion == backgroundCompanion) {
                    backgroundCompanion = null
                } else if (imVoiceMsgCompanion == listeningCompanion) {
                    listeningCompanion = null
                }
                downloadNext()
            })
        } else {
            Observable.fromCallable {
                BaseRequest().apply {
                    url = imVoiceMsgCompanion.url
                }
            }.flatMap(HttpClient.getInstance()::getBytes).compose(SchedulerTransformer()).flatMap {
                // An empty body becomes an error, so the expired message goes to
                // InvalidVoiceMsgHandler instead of being written.
                if (it.isEmpty()) {
                    Observable.error<File>(IllegalStateException("语音消息已失效"))
                } else {
                    gunzipAudio(it, imVoiceMsgCompanion)
                }
            }.flatMap { downloaded ->
                Observable.just(imVoiceMsgCompanion).map { cmp ->
                    cmp.path = downloaded.absolutePath
                    cmp.downloadTimeMills = System.currentTimeMillis()
                    cmp
                }.doOnNext {
                    IMVoiceMsgRepository().insert(it)
                }
            }.subscribe({ cmp ->
                Log.d(TAG, "download() Gzip called subscribe $cmp")
                RxBus.getInstance().send(OnIMVoiceMsgDownloadedEvent(cmp))
                backgroundQueue.removeAll {
                    it.id == cmp.id
                }
                listeningQueue.removeAll {
                    it.id == cmp.id
                }
                if (cmp == backgroundCompanion) {
                    backgroundCompanion = null
                } else if (cmp == listeningCompanion) {
                    listeningCompanion = null
                }
                downloadNext()
            }, InvalidVoiceMsgHandler(imVoiceMsgCompanion))
        }
    }

    internal fun gunzipAudio(bs: ByteArray, imVoiceMsgCompanion: IMVoiceMsgCompanion): Observable<File> {
        // The bytes go through VoiceMsgFileWriter, then WavFileConverter. The resulting File's
        // path is stored by the caller. This runs inside the caller's flatMap, on that chain's
        // scheduler.
        return Observable.just(bs).map(VoiceMsgFileWriter(imVoiceMsgCompanion)).map(WavFileConverter)
    }

    /**
     * Takes null, so a slot can be disposed before its first task exists.
     */
    private fun dispose(disposable: Disposable?) {
        // dispose() runs only when the task is not yet disposed
        if (disposable != null && !disposable.isDisposed) disposable.dispose()
    }
}
