/*
 * Talk-task progress read from JSON: a needFresh flag plus word and award counters, each a current
 * and total pair that defaults to zero.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

class LiveTalkTask {

    @SerializedName("needFresh")
    var needFresh: Boolean = false
    class Count() {
        @SerializedName("currentNum")
        var currentNum: Int = 0
        @SerializedName("totalNum")
        var totalNum: Int = 0
    }
    @SerializedName("word")
    var word: Count? = null
    @SerializedName("award")
    var award: Count? = null
}
