/*
 * Gson model of one home banner entry, filled from the JSON keys named on each field, carrying
 * link, picture, room and share data. toShareEntity copies the four share fields into a
 * ShareEntity for sharing.
 */
package com.lormedex.calridex.home.model;

import com.lormedex.calridex.common.share.ShareEntity;
import com.google.gson.annotations.SerializedName;

public class HomeItem {
    @SerializedName("type")
    public String type;
    @SerializedName("url")
    public String url;
    @SerializedName("pic")
    public String pic;
    @SerializedName("title")
    public String title;
    @SerializedName("rid")
    public String rid; // room id
    @SerializedName("anchor_rid")
    public String anchorRid;
    @SerializedName("room_info")
    public String roomInfo;
    @SerializedName("banner_info")
    public String bannerInfo;
    @SerializedName("share_title")
    public String shareTitle;
    @SerializedName("share_content")
    public String shareContent;
    @SerializedName("share_img")
    public String shareImg;
    @SerializedName("share_url")
    public String shareUrl;

    /**
     * Builds a new ShareEntity on each call; share fields absent from the JSON stay null in it.
     */
    public ShareEntity toShareEntity() {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.title = shareTitle;
        shareEntity.content = shareContent;
        shareEntity.link = shareUrl;
        shareEntity.imgLink = shareImg;
        return shareEntity;
    }
}
