/*
 * Sends a prepared BaseRequest as an HTTP GET through the injected HttpClient and returns the
 * response body as an Observable of String.
 */
package com.gj.rong.room

import io.reactivex.Observable
import tv.zenlemex.core.network.HttpClient
import tv.zenlemex.core.network.request.BaseRequest

internal class InfoRequestFunction(private val httpClient: HttpClient) : Function1<BaseRequest, Observable<String>> {

    override fun invoke(it: BaseRequest): Observable<String> {
        return httpClient.get(it)
    }

}
