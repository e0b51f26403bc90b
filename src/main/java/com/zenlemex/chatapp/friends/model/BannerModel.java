/*
 * Gson model that parses a bannerList array into HomeItem objects.
 */
package com.zenlemex.chatapp.friends.model;

import com.lormedex.calridex.home.model.HomeItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerModel {
    @SerializedName("bannerList")
    public List<HomeItem> bannerList;
}
