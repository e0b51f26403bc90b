/*
 * New-rank payload with an integer rank, 0 if absent, and a message.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

class OnNewRank {

    @SerializedName("rank")
    var rank: Int = 0
    @SerializedName("msg")
    var msg: String? = null

    /**
     * Prints msg before rank, and a null msg prints as the text null.
     */
    override fun toString(): String {
        return "OnNewRank(msg=$msg, rank=$rank)"
    }

}
