/*
 * Page request that also names a user, so Gson writes both page and uid.
 */
package com.calridex.audiochat.onevone.request;

import com.google.gson.annotations.SerializedName;

public class UserPageRequest extends PageRequest {

    @SerializedName("uid")
    public String uid;
}
