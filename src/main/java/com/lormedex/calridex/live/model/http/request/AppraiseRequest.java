/*
 * Request whose single field is a picture file, sent as upload part pic with an image content
 * type.
 */
package com.lormedex.calridex.live.model.http.request;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

public class AppraiseRequest extends BaseRequest {

    @Upload("pic")
    @ContentType("image/*")
    public File pic;
}
