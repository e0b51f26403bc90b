/*
 * Gson model that maps the JSON key head_pic to headPic.
 */
package com.lormedex.calridex.social.model;

import com.google.gson.annotations.SerializedName;

public class RecommendUser {
    @SerializedName("head_pic")
    public String headPic;
}
