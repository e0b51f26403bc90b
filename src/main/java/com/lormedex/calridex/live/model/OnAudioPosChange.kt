/*
 * Seat change for user mid: pos stays -1 and isOpenVoice stays false when the JSON leaves them
 * out.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

class OnAudioPosChange {

    @SerializedName("mid")
    var mid: String? = null
    @SerializedName("pos")
    var pos: Int = -1
    @SerializedName("isOpenVoice")
    var isOpenVoice = false
}
