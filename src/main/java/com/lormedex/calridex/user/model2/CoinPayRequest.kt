/*
 * Request model whose one nullable string field Gson serializes as "params".
 */
package com.lormedex.calridex.user.model2

import com.google.gson.annotations.SerializedName

import tv.zenlemex.core.network.request.BaseRequest

class CoinPayRequest: BaseRequest() {

    @SerializedName("params")
    var params : String? = null
}
