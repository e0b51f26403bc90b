/*
 * The only parameter sent is uid, naming the user whose album is asked for.
 */
package com.lormedex.calridex.user.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/** Album of a user. */
public class AlbumRequest extends BaseRequest {

    @SerializedName("uid")
    public String uid;
}
