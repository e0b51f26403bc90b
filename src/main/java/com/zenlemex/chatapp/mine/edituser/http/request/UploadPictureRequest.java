/*
 * Single-picture upload request with no other fields of its own; the file is sent as an image part
 * named "pic".
 */
package com.zenlemex.chatapp.mine.edituser.http.request;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

public class UploadPictureRequest extends BaseRequest {

    @ContentType("image/*")
    @Upload("pic")
    public File pic;

}
