/*
 * A paged request that adds toUid, the user whose album pages are fetched.
 */
package com.zenlemex.chatapp.match.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.PageRequest;

public class AlbumListRequest extends PageRequest {
    @SerializedName("toUid")
    public String toUid;
}
