/*
 * Result callback for a Rong message status change. It holds the message only so that a failure
 * log can show its content.
 */
package com.gj.rong.room

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import tv.zenlemex.core.log.Logger

class MessageStatusCallback(private val message: Message) : RongIMClient.ResultCallback<Boolean>() {
    /**
     * 消息状态设置完成的回调
     */
    public override fun onSuccess(t: Boolean?) {
        onStatusSet(t)
    }

    private fun onStatusSet(t: Boolean?) {}

    /**
     * 消息状态设置失败的回调
     * @param errorCode 错误码
     */
    public override fun onError(errorCode: RongIMClient.ErrorCode) {

        // The log shows the message content, not the error code, under the mmmm tag.
        Logger.error("mmmm", "设置融云消息状态失败" + message.content)
    }

}
