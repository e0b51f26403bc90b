/*
 * mid, uid and sort go out as form values under their JSON names, while the picture goes as the
 * multipart file part named pic.
 */
package com.lormedex.calridex.user.model;

import java.io.File;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

/** Report of an anchor with a picture, uploaded as multipart. */
public class PhotoUploadRequest extends BaseRequest {

    @SerializedName("mid")
    public String mid;

    @SerializedName("uid")
    public String uid;

    /**
     * sort is an int, so it is sent as 0 when left unset.
     */
    @SerializedName("sort")
    public int sort;

    @Upload("pic")
    public File pic;
}
