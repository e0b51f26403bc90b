/*
 * The @Upload annotation names the multipart part, file, that carries the picture. The request has
 * no other fields.
 */
package com.lormedex.calridex.user.model;

import java.io.File;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

/** Avatar picture, uploaded as multipart. */
public class AvatarUploadRequest extends BaseRequest {

    @Upload("file")
    public File file;
}
