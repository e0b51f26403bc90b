/*
 * Keeps a room's id and join state, and joins the room through ChatRoomRepository, publishing the
 * first usable room info on RxBus as a DataHolder. enterRoom stores the id and must run before
 * requestRoomInfo, which does nothing while the id is null. Every join subscription goes into one
 * CompositeDisposable that dispose clears. Subclasses supply leave and loadHistory.
 */
package com.gj.rong.room

import android.text.TextUtils
import androidx.annotation.CallSuper
import com.gj.basemodule.common.RxBus
import com.gj.rong.event.DataHolder
import com.gj.rong.observer.NetworkObserver
import com.gj.rong.room.model.RoomInfoWrapper
import com.gj.rong.utils.RoomEventWrapper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

abstract class BaseRoomController {

    private var roomId: String? = null

    private var joined: Boolean = false

    private var retryCount = 0

    /**
     * Once true, later joins never publish room info again for this controller.
     */
    private var infoSent = false

    private val disposables = CompositeDisposable()

    protected fun getRoomId(): String? {
        return roomId
    }

    protected fun setRoomId(roomId: String?) {
        this.roomId = roomId
    }

    protected fun getDisposables(): CompositeDisposable {
        return disposables
    }

    protected fun setJoined(joined: Boolean) {
        this.joined = joined
    }

    protected fun isJoined(): Boolean {
        return joined
    }

    @CallSuper
    open fun enterRoom(roomId: String) {
        this.roomId = roomId
    }

    @CallSuper
    open fun requestRoomInfo() {
        roomId?.apply {
            retryCount++
            joined = false

            ChatRoomRepository.getInstance().joinRoom(this)
                .retry(5L)
                .doOnSubscribe(Consumer {
                    disposables.add(it)
                })
                .subscribe(object : NetworkObserver<RoomInfoWrapper>() {
                    override fun onNext(t: RoomInfoWrapper) {
                        setJoined(true)

                        // Publishes only info that carries a non-empty roomId. If toMap returns
                        // null, infoSent stays false, so a later join can still publish.
                        if (!infoSent && t.info != null && !TextUtils.isEmpty(t.info.roomId)) {
                            RoomEventWrapper.toMap(t)?.apply {
                                RxBus.getInstance().send(DataHolder(this))
                                infoSent = true
                            }
                        }
                    }
                })
        }
    }

    fun dispose() {
        // clear disposes the join subscriptions but leaves the container usable, so
        // requestRoomInfo can be called again afterwards.
        disposables.clear()
    }

    abstract fun leave()

    abstract fun loadHistory(offset: Long, callback: RongIMClient.ResultCallback<List<Message>>)
}
