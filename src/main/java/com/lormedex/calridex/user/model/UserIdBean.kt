/*
 * Request body that carries a user id, serialized by Gson under the key uid.
 */
package com.lormedex.calridex.user.model

import com.google.gson.annotations.SerializedName
import tv.zenlemex.core.network.request.BaseRequest

class UserIdBean : BaseRequest() {

    @SerializedName("uid")
    var userId: String? = null
}
