/*
 * Order-creation request; under Gson the amount field is named "money".
 */
package com.lormedex.calridex.recharge

import com.google.gson.annotations.SerializedName
import tv.zenlemex.core.network.request.BaseRequest

class CreateOrderRequest : BaseRequest() {
    @SerializedName("money")
    var amount: Float = 0.toFloat()
}
