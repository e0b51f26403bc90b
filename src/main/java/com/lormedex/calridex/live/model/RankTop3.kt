/*
 * Top three ranking entries: only the first is required, while the second and third may be null.
 */
package com.lormedex.calridex.live.model

class RankTop3(
        val no1: LiveRoomRankBean,
        val no2: LiveRoomRankBean?,
        val no3: LiveRoomRankBean?
)
