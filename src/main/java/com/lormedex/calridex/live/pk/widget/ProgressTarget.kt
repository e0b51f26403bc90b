/*
 * Lets a view take progress as a current value over a total.
 */
package com.lormedex.calridex.live.pk.widget

/**
 * <b>Title</b>设置进度条<br>
 */
interface ProgressTarget {
    fun setProgress(current: Int, total: Int)
}
