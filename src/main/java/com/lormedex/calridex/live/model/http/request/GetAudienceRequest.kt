/*
 * Request extending BaseRequest that adds the room id, serialized as "rid".
 */
package com.lormedex.calridex.live.model.http.request

import com.google.gson.annotations.SerializedName

import tv.zenlemex.core.network.request.BaseRequest

class GetAudienceRequest : BaseRequest() {

    /**
     * 房间id
     */
    @SerializedName("rid")
    var rid: String? = null

}
