/*
 * Wraps ChatRoomRepository calls so that every subscription is recorded in one
 * CompositeDisposable.
 */
package com.gj.rong.conversations.connection

import com.gj.rong.room.ChatRoomRepository
import com.gj.rong.room.model.SimpleRoomData
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import tv.zenlemex.core.network.response.ApiResponse2

/**
 * The room requests of the conversation list; clearDisposables drops the ones still running.
 */
class RoomSource {
    private val disposables = CompositeDisposable()

    /** Whether the room of a group conversation can be entered. */
    fun fetchRoom(roomId: String): Observable<SimpleRoomData> =
        ChatRoomRepository.getInstance().checkCanEnterRoom(roomId).doOnSubscribe { disposables.add(it) }

    /** Switches the family group's notifications. */
    fun fetchRoomList(): Observable<ApiResponse2> =
        ChatRoomRepository.getInstance().setFamilyNotify().doOnSubscribe { disposables.add(it) }

    fun clearDisposables() {
        // clear disposes the running requests but leaves the container usable, so later fetches
        // are still tracked.
        disposables.clear()
    }
}
