/*
 * Gson-mapped room record holding mid, rid, a video play URL and socialType, which stays 0 when
 * the field is absent.
 */
package com.lormedex.calridex.live.model.http

import com.google.gson.annotations.SerializedName

class SlideLiveRoom {

    @SerializedName("mid")
    var mid: String? = null
    @SerializedName("rid")
    var rid: String? = null
    @SerializedName("videoPlayUrl")
    var videoPlayUrl: String? = null
    /**
     * 开播平台，默认0，2：pc, 4:qv
     */
    @SerializedName("socialType")
    var socialType: Int? = 0
}
