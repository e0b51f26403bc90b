/*
 * Profile edit request in which birthday and sex go as string fields, while headPic is sent as an
 * image file part named "head_pic".
 */
package com.zenlemex.chatapp.mine.edituser.http.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

public class SocialEditInfoRequest extends BaseRequest {

    @SerializedName("birthday")
    public String birthday;

    @SerializedName("sex")
    public String sex;

    @ContentType("image/*")
    @Upload("head_pic")
    public File headPic;

}
