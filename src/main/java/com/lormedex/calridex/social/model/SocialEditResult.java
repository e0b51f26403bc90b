/*
 * Gson model with one string, read from the JSON key full.
 */
package com.lormedex.calridex.social.model;

import com.google.gson.annotations.SerializedName;

public class SocialEditResult {

    @SerializedName("full")
    public String full;
}
