/*
 * Both balances arrive as strings, so they must be parsed before any arithmetic.
 */
package com.lormedex.calridex.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's balances: coins and friend-making coins.
 */
public class UserInfoLite {
    @SerializedName("coin")
    public String coin;
    @SerializedName("mfCoin")
    public String mfCoin;
}
