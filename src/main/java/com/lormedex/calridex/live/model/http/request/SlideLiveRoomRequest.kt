/*
 * Request extending BaseRequest with rid, a direction sent as "direct" and comma-joined passMids;
 * the lateinit rid and direction must be set before they are read.
 */
package com.lormedex.calridex.live.model.http.request

import com.google.gson.annotations.SerializedName

import tv.zenlemex.core.network.request.BaseRequest

class SlideLiveRoomRequest : BaseRequest() {
    /**
     * 房间id
     */
    @SerializedName("rid")
    lateinit var rid: String
    /**
     * 方向，1表示next,-1代表pre
     */
    @SerializedName("direct")
    lateinit var direction: String
    /**
     * 已经看过的主播id，逗号分隔
     */
    @SerializedName("passMids")
    var passMids: String? = null
}
