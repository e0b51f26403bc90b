/*
 * Gson leaves receivedGifts null and systemId 0 when the reply lacks those keys.
 */
package com.lormedex.calridex.user.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import com.lormedex.calridex.live.model.ReceiveGift;

/** Extra info of a user: the kind of account and the gifts received. */
public class UserExtraInfo {
    @SerializedName("systemId")
    public int systemId;

    @SerializedName("receivedGifts")
    public List<ReceiveGift> receivedGifts;
}
