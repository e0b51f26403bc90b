package com.zenlemex.chatapp.http.request;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Multipart upload of the auth picture under the part name auth_pic.
 */
public class UploadAuthPicRequest extends BaseRequest {
    @Upload("auth_pic")
    @ContentType("image/*")
    public File auth_pic;
}
