/*
 * Room controller that joins and quits the RongIM chat room directly, on top of the base
 * bookkeeping and the repository quit. A failed join is logged and shown to the user as a toast,
 * while a successful one is only logged. loadHistory answers at once with an empty list.
 */
package com.gj.rong.room

import com.gj.basemodule.api.DefaultObserver
import com.gj.rong.R
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.ToastUtils

class PublicRoomController : BaseRoomController() {

    override fun leave() {
        getRoomId()?.apply {
            ChatRoomRepository.getInstance().quitRoom(this).subscribe(DefaultObserver())
            // The null callback means the outcome of the direct quit is not observed.
            RongIMClient.getInstance().quitChatRoom(this, null)
        }
    }

    override fun enterRoom(roomId: String) {
        super.enterRoom(roomId)
        // 50 is the number of recent chat-room messages requested on join.
        RongIMClient.getInstance().joinChatRoom(roomId, 50, JoinCallback())
    }

    override fun loadHistory(offset: Long, callback: RongIMClient.ResultCallback<List<Message>>) {
        callback.onSuccess(emptyList())
    }

    private class JoinCallback : RongIMClient.OperationCallback() {
        override fun onSuccess() {
            Logger.d("PublicRoomController", "join room success")
        }

        override fun onError(errorCode: RongIMClient.ErrorCode?) {
            Logger.error("PublicRoomController", "join room error ${errorCode?.value}", true)
            ToastUtils.showToast(R.string.enter_room_fail)
        }

    }
}
