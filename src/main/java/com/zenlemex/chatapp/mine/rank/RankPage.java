/*
 * Gson model of one page of rank results: a total count plus users.
 */
package com.zenlemex.chatapp.mine.rank;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankPage {
    @SerializedName("total")
    public int total;

    @SerializedName("list")
    public List<RankUser> list;
}
