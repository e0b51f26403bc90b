/*
 * Takes the Rong client's result for one inserted system message, sets its timestamps from the
 * item, and forwards it to the caller's ReplayProcessor, which then completes. Failures are only
 * logged.
 */
package com.gj.rong.conversations.provider

import com.gj.rong.bean.MessageListResult
import io.reactivex.processors.ReplayProcessor
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import tv.zenlemex.core.log.Logger

class SystemMessageInsertCallback(private val item: MessageListResult.MessageItem, private val masSubject: ReplayProcessor<Message>) : RongIMClient.ResultCallback<Message>() {
    override fun onSuccess(message: Message?) {
        onMessageInserted(message)
    }

    private fun onMessageInserted(message: Message?) {
        Logger.info(TAG, "系统消息插入数据库成功了，" + message?.content, true)
        if (message != null) {
            // addTime is multiplied by 1000 to fill the millisecond time fields, for example 5
            // becomes 5000. The Long literal makes the product a Long.
            message.sentTime = item.addTime * 1000L
            message.receivedTime = item.addTime * 1000L
            masSubject.onNext(message)
            masSubject.onComplete()
        }
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        Logger.warn(TAG, "插入系统消息失败... code:" + errorCode?.value + ", msg: " + errorCode?.message)
    }

    companion object {
        private const val TAG = "SystemConversationProvider"
    }
}
