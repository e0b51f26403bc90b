package com.lormedex.calridex.model

/**
 * Holds the top three ranked users, and any of them may be null.
 */
class TotalRankTop3(
        val no1: RankUserBean?,
        val no2: RankUserBean?,
        val no3: RankUserBean?
)
