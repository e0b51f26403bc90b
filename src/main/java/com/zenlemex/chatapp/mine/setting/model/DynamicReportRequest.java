/*
 * Carries a report on a moment: two ids and a reason code under Gson names, plus an image file
 * marked for upload as "pic".
 */
package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

public class DynamicReportRequest extends BaseRequest {
    /**
     * Boxed Long, so either id can stay null.
     */
    @SerializedName("id")
    public Long id;
    @SerializedName("momentId")
    public Long momentId;
    @SerializedName("reason")
    public int reason;
    @ContentType("image/*")
    @Upload("pic")
    public File pic;

}
