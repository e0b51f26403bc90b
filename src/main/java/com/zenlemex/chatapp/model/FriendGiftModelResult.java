/*
 * Gson puts the broadcast's payload from the "data" key into a FriendGiftModel.
 */
package com.zenlemex.chatapp.model;

import com.gj.basemodule.model.Result;
import com.google.gson.annotations.SerializedName;

/**
 * Socket broadcast of a gift sent between users.
 */
public class FriendGiftModelResult extends Result {

    @SerializedName("data")
    public FriendGiftModel data;
}
