/*
 * Gson maps data into Match, which holds the matched uid and matchId as strings.
 */
package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;
import com.google.gson.annotations.SerializedName;

/**
 * Websocket message onVideoMatch: the user that speed dating matched.
 */
public class OnVideoMatchResult extends Result {

    @SerializedName("data")
    public Match data;

    /**
     * Static nested, so Gson can create it without an enclosing instance.
     */
    public static class Match {
        @SerializedName("uid")
        public String uid;

        @SerializedName("matchId")
        public String matchId;
    }
}
