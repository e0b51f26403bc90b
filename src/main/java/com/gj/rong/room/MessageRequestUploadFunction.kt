/*
 * Wraps HttpClient.upload as a function type that maps a RoomMessageRequest to its String response
 * stream.
 */
package com.gj.rong.room

import com.gj.rong.room.model.RoomMessageRequest
import io.reactivex.Observable
import tv.zenlemex.core.network.HttpClient

/**
 * Sends a message request through upload, so a picture file set on it goes with the request.
 */
internal class MessageRequestUploadFunction(private val httpClient: HttpClient) : Function1<RoomMessageRequest, Observable<String>> {

    override fun invoke(it: RoomMessageRequest): Observable<String> {
        // Every message request takes this path, with or without a picture.
        return httpClient.upload(it)
    }

}
