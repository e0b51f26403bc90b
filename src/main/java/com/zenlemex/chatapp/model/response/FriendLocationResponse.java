/*
 * Gson model of the user's province and city, each as an id with its name; missing ids read as 0.
 */
package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The user's own province and city (/mf/user/myLocation).
 */
public class FriendLocationResponse {
    @SerializedName("pid")
    public int pid;
    @SerializedName("pname")
    public String pname;
    @SerializedName("cid")
    public int cid;
    @SerializedName("cname")
    public String cname;
}
