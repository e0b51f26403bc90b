/*
 * Batches conversation models whose user info needs loading and hands them to block one batch at a
 * time, all on the handler's thread. enqueue adds a model once and posts a load message. loadBatch
 * takes up to 50 models, marks loading as in progress and arms a 30-second timeout. The caller
 * must then call onBatchLoaded: success cancels the timeout, while failure or timeout puts the
 * models back in the queue. Either way the next batch is then started.
 */
package com.gj.rong.conversations.provider

import android.os.Handler
import android.os.Message
import com.gj.rong.bean.RongModel
import tv.zenlemex.core.log.Logger
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

class UserInfoQueue(private val block: (rongModels: List<RongModel>) -> Unit) {
    companion object {
        private const val TAG = "UserInfoQueue"
        private const val WHAT_LOAD_NEXT = 1
        private const val WHAT_TIMEOUT = 2
        private const val MAX_BATCH_SIZE = 50
        private const val TIMEOUT_MS = 30_000L
    }

    private val loading = AtomicBoolean(false)
    private val queue = LinkedList<RongModel>()
    /**
     * Handler() binds to the Looper of the thread that creates the queue, so that thread needs a
     * Looper.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when {
                msg.what == WHAT_LOAD_NEXT -> {
                    Logger.warn(TAG, "去加载先")
                    loadBatch()
                }

                msg.what == WHAT_TIMEOUT -> {
                    Logger.debug(TAG, "加载用户信息超时了，重新去加载", true)
                    // A timeout is handled as a failed load of the batch carried in msg.obj, so
                    // that batch is requeued.
                    onBatchLoaded(false, msg.obj as? MutableList<RongModel> ?: return)
                }
            }
        }
    }

    fun enqueue(rongModel: RongModel) {
        // Duplicates are detected with equals, so a model that is already waiting is not added
        // twice.
        if (!queue.contains(rongModel)) {
            queue.add(rongModel)
        }
        if (!isLoading) {
            handler.sendEmptyMessage(WHAT_LOAD_NEXT)
        }
    }

    private fun loadBatch() {
        if (isLoading) {
            Logger.info(TAG, "正在加载中呢，略过", true)
            return
        }
        val batch = takeBatch()
        if (batch.isEmpty()) {
            isLoading = false
            Logger.info(TAG, "队列为空啦，略过", true)
            return
        }
        // isLoading stays true until onBatchLoaded runs, so load messages that arrive in the
        // meantime return early at the check above.
        isLoading = true
        handler.sendMessageDelayed(Message.obtain().apply {
            obj = batch
            what = WHAT_TIMEOUT
        }, TIMEOUT_MS)
        block(batch)
    }

    fun onBatchLoaded(load: Boolean, rongModels: List<RongModel>) {
        if (load) {
            // removeMessages(WHAT_TIMEOUT) clears every pending timeout message, not just the one
            // for this batch.
            handler.removeMessages(WHAT_TIMEOUT)
        } else {
            requeue(rongModels)
        }
        isLoading = false
        handler.sendEmptyMessage(WHAT_LOAD_NEXT)
    }

    private fun requeue(modelList: List<RongModel>) {
        modelList.forEach { info ->
            if (!queue.contains(info)) {
                queue.add(info)
            }
        }
    }

    /**
     * 从队列中取出，每次最多 50 条批量拉取
     */
    private fun takeBatch(): List<RongModel> {
        // With 120 models queued, batches come out as 50, then 50, then 20. removeAll drops the
        // models that were taken.
        return if (queue.size <= MAX_BATCH_SIZE) {
            ArrayList(queue).also {
                Logger.debug(TAG, "去获取 ${it.size} 个，去获取用户信息...", true)
                queue.clear()
            }
        } else {
            ArrayList(queue.subList(0, MAX_BATCH_SIZE)).also {
                Logger.debug(TAG, "截取 $MAX_BATCH_SIZE 个，去获取用户信息...", true)
                queue.removeAll(it)
            }
        }
    }

    private var isLoading: Boolean
        set(value) = loading.set(value)
        get() = loading.get()

    fun cancelPending() {
        // Drops pending load and timeout messages; models already queued stay in the queue.
        handler.removeCallbacksAndMessages(null)
    }
}
