/*
 * Gson model holding a hide flag, a count and a time value, with a toString that prints all three.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

public class RecommendConfigBean {
    @SerializedName("isNoShow")
    public boolean isNoShow;//是否暂不显示：false显示，true暂不显示
    /**
     * Declared as a byte, so it can only hold values from -128 to 127.
     */
    @SerializedName("count")
    public byte count;
    @SerializedName("time")
    public long time;
    @Override
    public String toString() {
        return "RecommendConfigBean{" +
                "time=" + time +
                ", count=" + count +
                ", isNoShow=" + isNoShow +
                '}';
    }
}
