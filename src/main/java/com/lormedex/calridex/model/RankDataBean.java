/*
 * Gson-mapped holder of four RankBean values. Each @SerializedName repeats its JSON key, so a
 * field can be renamed without changing what is parsed.
 */
package com.lormedex.calridex.model;

import com.google.gson.annotations.SerializedName;

/** The ranking lists: anchors' income, users' spending, popularity and PK. */
public class RankDataBean {
    @SerializedName("moderatorIncomeRank")
    public RankBean moderatorIncomeRank;

    @SerializedName("userConsumeRank")
    public RankBean userConsumeRank;

    @SerializedName("hotRank")
    public RankBean hotRank;

    @SerializedName("pk")
    public RankBean pk;
}
