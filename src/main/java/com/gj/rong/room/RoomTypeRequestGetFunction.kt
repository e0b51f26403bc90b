/*
 * Like the join and message functions beside it, this wraps one HttpClient verb, here GET, as a
 * function taking a RoomTypeRequest and returning the String response stream.
 */
package com.gj.rong.room

import com.gj.rong.room.model.RoomTypeRequest
import io.reactivex.Observable
import tv.zenlemex.core.network.HttpClient

/**
 * Adapts the GET call for a room-type request into a Kotlin function so it can be chained into an
 * Rx flow.
 */
internal class RoomTypeRequestGetFunction(private val httpClient: HttpClient) : Function1<RoomTypeRequest, Observable<String>> {

    override fun invoke(it: RoomTypeRequest): Observable<String> {
        return httpClient.get(it)
    }

}
