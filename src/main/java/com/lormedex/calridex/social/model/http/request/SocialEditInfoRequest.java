/*
 * Profile edit request: sex and birthday as strings, plus an optional new head picture file.
 */
package com.lormedex.calridex.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

public class SocialEditInfoRequest extends BaseRequest {
    @SerializedName("sex")
    public String sex;

    @Upload("head_pic")
    @ContentType("image/*")
    public File headPic;


    /**
     * 生日
     */
    @SerializedName("birthday")
    public String birthday;
}
