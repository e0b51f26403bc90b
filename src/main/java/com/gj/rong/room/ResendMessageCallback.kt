/*
 * Resends a failed room message once the first Rong call succeeds. It refreshes the old message in
 * the view model and inserts a fresh outgoing copy into the same conversation. It then lists that
 * copy and passes it to viewModel.sendRemoteMessage with a type label and fields chosen by content
 * type.
 */
package com.gj.rong.room

import android.text.TextUtils
import com.gj.rong.R
import com.gj.rong.room.message.RoomCustomerAtMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.ToastUtils

class ResendMessageCallback(private val message: Message, private val viewModel: RoomViewModel) : RongIMClient.ResultCallback<Boolean>() {

    public override fun onSuccess(t: Boolean?) {
        resendMessage(t)
    }

    /**
     * The old message is refreshed before the copy is inserted, so the list shows its new state
     * while the copy is being created.
     */
    private fun resendMessage(statusChanged: Boolean?) {
        viewModel.updateMessage(message)
        // The inserted copy is a new Message object with its own id; from here on, the callbacks
        // use that copy and not the original.
        RongIMClient.getInstance().insertOutgoingMessage(message.conversationType, message.targetId
                , Message.SentStatus.SENDING, message.content, object : RongIMClient.ResultCallback<Message>() {
            override fun onSuccess(m: Message?) {
                m?.let {
                    // The status is set to SENDING again on the returned object before it goes
                    // into the list.
                    it.sentStatus = Message.SentStatus.SENDING
                    viewModel.addMessageToList(it)
                    // TxtMsg sends the copy's extra and the text. ImgMsg, used when the image's
                    // extra is empty, sends only the remote URI path. EmoMsg, used when the extra
                    // is present, sends the full URI string and the extra. Any other content type
                    // is listed but not sent.
                    if (it.content is TextMessage) {
                        viewModel.sendRemoteMessage(it, viewModel.targetId, "TxtMsg", it.extra, false, (it.content as TextMessage).content, null, null, null)
                    } else if (it.content is ImageMessage) {
                        if (TextUtils.isEmpty((it.content as ImageMessage).extra)) {
                            viewModel.sendRemoteMessage(it, viewModel.targetId, "ImgMsg", null, false, null, (it.content as ImageMessage).remoteUri.path, null, null)
                        } else {
                            viewModel.sendRemoteMessage(it, viewModel.targetId, "EmoMsg", null, false, null, null, (it.content as ImageMessage).remoteUri.toString(), (it.content as ImageMessage).extra)
                        }
                    } else if (it.content is RoomCustomerAtMessage) {
                        // The at-message sends its own contentType as the label and atUids as
                        // extra. The boolean is true only when msgInfo.messageType equals 2.
                        viewModel.sendRemoteMessage(it, viewModel.targetId, (it.content as RoomCustomerAtMessage).extra.msgInfo.contentType, (it.content as RoomCustomerAtMessage).extra.atUids, (it.content as RoomCustomerAtMessage).extra.msgInfo.messageType == 2, (it.content as RoomCustomerAtMessage).extra.msgInfo.content, null, null, null)
                    }
                }
            }

            // A failed insert is only logged at debug level, so the user sees no toast for this
            // step.
            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                Logger.debug("RoomViewModel", "resent room message fail ${errorCode?.message}")
            }
        })
    }

    /**
     * If the first call fails, the user gets a toast and nothing is refreshed, inserted or sent.
     */
    public override fun onError(errorCode: RongIMClient.ErrorCode) {
        ToastUtils.show(R.string.resent_message_fail)
    }
}
