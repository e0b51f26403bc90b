/*
 * Gson target wrapping the JSON key "list" of ControlAdmin entries. list is null, not empty, when
 * the key is missing.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SocialRoomAdmin {
    @SerializedName("list")
    public ArrayList<ControlAdmin> list;
}
