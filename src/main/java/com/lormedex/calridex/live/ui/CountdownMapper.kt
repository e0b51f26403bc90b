/*
 * Subtracts each incoming count from the fixed start value, so a start of 5 maps 0, 2 and 5 to 5,
 * 3 and 0.
 */
package com.lormedex.calridex.live.ui

import io.reactivex.functions.Function

/**
 * 把已经过去的分钟数换算成剩余的分钟数
 */
internal class CountdownMapper(private val startMinutes: Int) : Function<Long, Long> {

    override fun apply(time: Long): Long {
        return remainingMinutes(time)
    }

    private fun remainingMinutes(time: Long): Long {
        return startMinutes - time
    }

}
