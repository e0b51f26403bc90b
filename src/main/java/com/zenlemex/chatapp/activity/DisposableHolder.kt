/*
 * Stores each Disposable it accepts in RoomChatActivity's static disposable field, replacing any
 * earlier one.
 */
package com.zenlemex.chatapp.activity

import com.gj.rong.room.RoomChatActivity
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal object DisposableHolder : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        RoomChatActivity.disposable = disposable
    }
}
