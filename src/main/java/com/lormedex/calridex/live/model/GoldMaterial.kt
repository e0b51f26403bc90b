/*
 * Award entry read from JSON: the materialName and awardNum keys fill name and num, and both are
 * kept as strings.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

/**
 * function:开宝箱-收获
 */
class GoldMaterial {
    @SerializedName("materialName")
    var name: String? = null
    @SerializedName("awardNum")
    var num: String? = null
}
