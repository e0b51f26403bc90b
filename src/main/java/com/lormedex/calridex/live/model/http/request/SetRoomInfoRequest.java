/*
 * Request mixing serialized text fields with a file sent as upload part pic under the generic
 * application/octet-stream content type.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

public class SetRoomInfoRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;
    @SerializedName("announcement")
    public String title;//房间标题
    /**
     * Boxed Boolean, so share can be left null as well as true or false.
     */
    @SerializedName("share")
    public Boolean share;
    @SerializedName("location")
    public String location;
    @SerializedName("tagIds")
    public String tagIds;
    @ContentType("application/octet-stream")
    @Upload("pic")
    public File pic;
}
