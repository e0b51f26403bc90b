/*
 * Gson model of pending red-envelope rewards: one taskIds string covers the whole batch, and list
 * names each reward with its count.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewards waiting to be shown (red envelopes): the task ids to take them with and what each holds.
 */
public class RewardShowBean {

    @SerializedName("taskIds")
    public String taskIds;
    /**
     * Empty by default, so a missing key gives no rows.
     */
    @SerializedName("list")
    public List<RewardList> list = new ArrayList<>();

    public static class RewardList {
        @SerializedName("name")
        public String name;
        @SerializedName("num")
        public int num;
    }
}
