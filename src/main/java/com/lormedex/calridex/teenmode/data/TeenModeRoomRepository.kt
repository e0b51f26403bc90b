/*
 * Fetches the list of teen-mode rooms as an Observable. A request for the youth-rooms URL is
 * built, executed through HttpClient and parsed into a ListResponse of TeenModeVideo. The response
 * is unwrapped to its data list, passed through SchedulerTransformer and logged per event with the
 * endpoint name.
 */
package com.lormedex.calridex.teenmode.data

import com.lormedex.calridex.teenmode.model.TeenModeVideo
import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.api.LoggingObserver
import io.reactivex.Observable
import tv.zenlemex.core.network.HttpClient
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.ListResponse
import tv.zenlemex.core.network.response.ListResultParser
import tv.zenlemex.core.rx.SchedulerTransformer

object TeenModeRoomRepository {

    fun getTeenModeRooms(): Observable<List<TeenModeVideo>> {
        return Observable
                .fromCallable {
                    val baseRequest = BaseRequest()
                    baseRequest.url = ApiUrls.buildServerUrl(ApiUrls.ROOM_YOUTH_ROOMS)
                    baseRequest
                }
                .flatMap { request: BaseRequest -> HttpClient.getInstance().execute(request) }
                .compose(ListResultParser(TeenModeVideo::class.java))
                .map { response: ListResponse<TeenModeVideo> -> response.data }
                .compose(SchedulerTransformer())
                .doOnEach(LoggingObserver(ApiUrls.ROOM_YOUTH_ROOMS))
    }
}
