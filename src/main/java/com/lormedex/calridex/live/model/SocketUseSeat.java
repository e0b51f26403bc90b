/*
 * Gson target for a seat update: newUser holds the joining person's info, and us and other are
 * string lists read from keys "us" and "other". Absent keys leave the fields null.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SocketUseSeat {
    @SerializedName("newUser")
    public UserSeatPersonInfo newUser;
    @SerializedName("us")
    public ArrayList<String> us;
    @SerializedName("other")
    public ArrayList<String> other;
}
