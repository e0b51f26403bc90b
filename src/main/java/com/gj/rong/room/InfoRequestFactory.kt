/*
 * Each call builds a new BaseRequest whose url is the server address for the chat-room info
 * endpoint, so it fits wherever a Callable is expected.
 */
package com.gj.rong.room

import com.gj.basemodule.api.ApiUrls
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

internal object InfoRequestFactory : Callable<BaseRequest> {

    override fun call(): BaseRequest {
        return buildInfoRequest()
    }

    fun buildInfoRequest() = BaseRequest().apply {
        url = ApiUrls.buildServerUrl("/mf/chatRoom/info")
    }

}
