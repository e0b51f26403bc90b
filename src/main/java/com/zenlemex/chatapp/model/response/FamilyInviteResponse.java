/*
 * Gson model of the family invite answer; it reads only the uid string from the reply.
 */
package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /mf/family/invite.
 */
public class FamilyInviteResponse {
    @SerializedName("uid")
    public String uid;
}
