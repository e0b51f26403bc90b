/*
 * Request parameters holding an integer type, sent as "type" and defaulting to 0.
 */
package com.lormedex.calridex.common.config

import com.google.gson.annotations.SerializedName
import tv.zenlemex.core.network.request.RequestParams

class TypeConfig : RequestParams() {

    @SerializedName("type")
    var type: Int = 0
}
