/*
 * Plain Gson model filled from the "level" and "name" keys.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * A family's level.
 */
public class FamilyLevelInfo {

    @SerializedName("level")
    public int level;
    @SerializedName("name")
    public String name;
}
