/*
 * Five values are sent under their own names. page and pageSize stay 0 until the caller sets them,
 * since the class does no paging itself.
 */
package com.lormedex.calridex.user.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Request of a page of a social room's rank of one type.
 */
public class SocialRankRequest extends BaseRequest {
    @SerializedName("rid")
    public String rid;
    @SerializedName("type")
    public int type;
    @SerializedName("page")
    public int page;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("socialType")
    public String socialType;
}
