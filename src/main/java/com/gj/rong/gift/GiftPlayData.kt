/*
 * Holds one gift to be played and orders gifts so that showType 2 comes before every other type,
 * and gifts of equal priority run oldest first by receiveTime.
 */
package com.gj.rong.gift

/**
 * 礼物播放数据，按优先级排序
 */
data class GiftPlayData(
        var giftNum: Int,
        val giftEffect: String,
        var giftComboNum: Int,
        val giftId: Int,
        val giftName: String,
        val giftPrice: Int,
        val giftIcon: String,
        val fromUid: String,
        val fromNickname: String,
        val fromAvatar: String,
        val toNickname: String,
        val toUid: String,
        val showType: Int?,
        val receiveTime: Long = System.currentTimeMillis()
): Comparable<GiftPlayData> {

    companion object {
        /**
         * 优先级
         */
        const val HIGH_PRIORITY = 1000
        const val LOW_PRIORITY = 0
    }

    /**
     * 比较  若当前对象大于other 返回大于0的数
     */
    override fun compareTo(other: GiftPlayData): Int {
        if (this === other) return 0
        if (this == other) return 0

        if (this.computePriority() == other.computePriority()) {
            //按收到时间比较
            return when {
                // Only the sign matters here. For example, times 2000 and 1000 give Int.MAX_VALUE,
                // so the older gift sorts first.
                this.receiveTime > other.receiveTime -> Int.MAX_VALUE
                this.receiveTime < other.receiveTime -> Int.MIN_VALUE
                else -> 0
            }
        }
        // The arguments are reversed so that higher priority sorts first. For example, showType 2
        // (1000) against showType 1 (0) gives a negative result.
        return other.computePriority().compareTo(this.computePriority())
    }

    //计算优先级
    private fun computePriority(): Int {
        // A null showType ranks below LOW_PRIORITY.
        if (showType == null) return Int.MIN_VALUE
        return when (showType) {
            2 -> HIGH_PRIORITY
            else -> LOW_PRIORITY
        }
    }
}
