/*
 * Gson model of a reward-taking answer: what was given, and the coin and income balances after it,
 * kept as server-formatted strings.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * What taking a reward gave: the rewards and the balances after it.
 */
public class RewardResultBean {

    @SerializedName("type")
    public int type;
    /**
     * Starts empty, so a reply without the key leaves an empty list, but an explicit JSON null
     * sets the field to null.
     */
    @SerializedName("reward")
    public List<Reward> reward = new ArrayList<>();
    @SerializedName("mf_coin")
    public String mf_coin;
    @SerializedName("mf_income")
    public String mf_income;

    public static class Reward {
        /**
         * 1 coins, 3 cash.
         */
        @SerializedName("rtype")
        public int rtype;
        @SerializedName("mount")
        public double mount;
        @SerializedName("name")
        public String name;
    }
}
