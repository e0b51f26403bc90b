/*
 * Request holding a photo id list, sent to the server under the key "pids".
 */
package com.zenlemex.chatapp.mine.edituser.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class GalleryRequest extends BaseRequest {

    @SerializedName("pids")
    public String ids;

}
