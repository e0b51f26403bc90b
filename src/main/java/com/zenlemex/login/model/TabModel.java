/*
 * Read-only Gson model: id and name come from the JSON keys of the same names and desc from
 * desc404, and absent keys leave 0 or null.
 */
package com.zenlemex.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * One list tab from the index config (business, dating and moment tabs).
 */
public class TabModel {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    /** text shown when the tab's list is empty */
    @SerializedName("desc404")
    private String desc;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
