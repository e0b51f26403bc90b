/*
 * Carries a single nullable tag string read from the JSON key tag.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

class OnAudioTagUpdate {

    /**
     * 标签
     */
    @SerializedName("tag")
    var tag: String? = null
}
