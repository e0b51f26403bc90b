/*
 * Pairs the avatar File, tagged with the @Upload part name avatar, with a source string sent under
 * its own key.
 */
package com.lormedex.user.api.request;

import java.io.File;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Uploads a new avatar.
 */
public class UploadAvatarRequest extends BaseRequest {

    @Upload("avatar")
    public File avatar;

    @SerializedName("source")
    public String source;
}
