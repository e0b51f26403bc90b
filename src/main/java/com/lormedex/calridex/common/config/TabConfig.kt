/*
 * Request model holding a tab position, sent as "tabPosition" and defaulting to 1.
 */
package com.lormedex.calridex.common.config

import com.google.gson.annotations.SerializedName
import tv.zenlemex.core.network.request.BaseRequest

class TabConfig : BaseRequest() {
    @SerializedName("tabPosition")
    var tabPosition = 1
}
