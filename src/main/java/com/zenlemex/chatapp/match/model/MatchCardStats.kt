/*
 * An audio clip's length and url as parsed from JSON. Its toString labels the value AudioInfo.
 */
package com.zenlemex.chatapp.match.model

import com.google.gson.annotations.SerializedName

data class MatchCardStats(

        @SerializedName("length")
        val length: Int,
        @SerializedName("url")
        val url: String) {
    override fun toString(): String {
        return "AudioInfo(length=$length, url=$url)"
    }
}
