/*
 * Social profile save request whose Java names differ from the wire keys: bio goes as "signature",
 * idealType as "partner", and the two tag strings as "interest" and "character".
 */
package com.zenlemex.chatapp.mine.edituser.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SocialSaveUserInfoRequest extends BaseRequest {

    @SerializedName("signature")
    public String bio;

    @SerializedName("partner")
    public String idealType;

    @SerializedName("interest")
    public String interestTags;

    @SerializedName("character")
    public String personalityTags;

}
