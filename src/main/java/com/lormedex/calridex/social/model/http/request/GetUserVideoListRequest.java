/*
 * Request for a user's video list. It names the recorder, the entry type and the page.
 */
package com.lormedex.calridex.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class GetUserVideoListRequest extends BaseRequest {

    public static final int FROM_MY = 1; //自己的视频
    public static final int FROM_OTHER = 2; //他人视频
    @SerializedName("recorderUid")
    public String recorderUid;

    @SerializedName("entryType")
    public int entryType;//1我的 2他人

    @SerializedName("page")
    public int page;//分页
}
