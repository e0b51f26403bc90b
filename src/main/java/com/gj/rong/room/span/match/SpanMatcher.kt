/*
 * Contract for testing whether Spannable text matches, plus a string tag identifying each matcher.
 */
package com.gj.rong.room.span.match

import android.text.Spannable

interface SpanMatcher {

    /**
     * 用于匹配
     */
    fun matches(editable: Spannable): Boolean

    /**
     * 获取此matcher的id
     */
    fun getTag():String
}
