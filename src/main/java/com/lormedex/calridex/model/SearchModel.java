/*
 * Gson-mapped search hint; the keys txt and mid stay fixed even if the fields are renamed.
 */
package com.lormedex.calridex.model;

import com.google.gson.annotations.SerializedName;

/** Search hint: the text shown and the id searched when it is picked. */
public class SearchModel {
    @SerializedName("txt")
    public String txt;

    @SerializedName("mid")
    public String mid;
}
