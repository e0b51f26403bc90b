/*
 * Profile save request whose field names differ from their JSON keys. personalityTags goes out as
 * character, interestTags as interest, idealType as partner and bio as signature.
 */
package com.lormedex.calridex.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SocialSaveUserInfoRequest extends BaseRequest {
    /**
     * 个性特征
     */
    @SerializedName("character")
    public String personalityTags;

    /**
     * 兴趣爱好
     */
    @SerializedName("interest")
    public String interestTags;

    /**
     * 喜欢的TA
     */
    @SerializedName("partner")
    public String idealType;


    /**
     * 介绍
     */
    @SerializedName("signature")
    public String bio;

}
