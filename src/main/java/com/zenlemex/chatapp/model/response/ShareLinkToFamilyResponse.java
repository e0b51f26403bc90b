/*
 * Gson model of the share-message answer; identity and vipLevel are plain ints that stay 0 when
 * the reply omits them.
 */
package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /mf/chatRoom/sendShareMsg: the sender's standing in the room, shown on the share message.
 */
public class ShareLinkToFamilyResponse {
    @SerializedName("identity")
    public int identity;
    @SerializedName("vipLevel")
    public int vipLevel;
}
