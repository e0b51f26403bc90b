/*
 * Wraps HttpClient.post as a Kotlin function type, so it can be passed wherever a
 * RoomIdTypeRequest-to-Observable mapper is expected.
 */
package com.gj.rong.room

import com.gj.rong.room.model.RoomIdTypeRequest
import io.reactivex.Observable
import tv.zenlemex.core.network.HttpClient

/**
 * Sends the join-or-quit request as a POST rather than a GET.
 */
internal class JoinRequestPostFunction(private val httpClient: HttpClient) : Function1<RoomIdTypeRequest, Observable<String>> {

    override fun invoke(it: RoomIdTypeRequest): Observable<String> {
        // The response reaches the caller as a String.
        return httpClient.post(it)
    }

}
