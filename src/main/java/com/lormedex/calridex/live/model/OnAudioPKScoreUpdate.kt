/*
 * Current left and right PK scores as Longs, which stay zero when a key is absent.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

class OnAudioPKScoreUpdate {
    @SerializedName("leftScore")
    var leftScore: Long = 0

    @SerializedName("rightScore")
    var rightScore: Long = 0
}
