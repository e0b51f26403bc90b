/*
 * Request body for deleting a fans medal, carrying only mid, which Gson serializes under that key.
 */
package com.lormedex.calridex.fansmedal.request

import com.google.gson.annotations.SerializedName
import tv.zenlemex.core.network.request.BaseRequest

data class DeleteFansMedalRequest(@SerializedName("mid")val mid: String):BaseRequest()
