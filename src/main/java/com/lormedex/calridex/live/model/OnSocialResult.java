/*
 * Gson target for a social room result: a hasRank value plus winner and loser lists. In each User,
 * pos, mid, userNickname and nickname are read from separate JSON keys.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnSocialResult {

    @SerializedName("hasRank")
    public int hasRank;

    /**
     * Both lists are null, not empty, when their key is missing.
     */
    @SerializedName("winner")
    public List<User> winner;

    @SerializedName("loser")
    public List<User> loser;

    public static final class User {
        @SerializedName("pos")
        public int pos;

        @SerializedName("mid")
        public String mid;

        @SerializedName("userNickname")
        public String userNickname;

        @SerializedName("nickname")
        public String nickname;
    }

}
