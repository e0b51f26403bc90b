/*
 * Gson response body with the anchor list read from the "list" key and a contact string read from
 * "qq".
 */
package com.lormedex.calridex.common.model.anchor;

import com.lormedex.calridex.model.AnchorBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 主播列表
 */

public class AnchorListResponse {
    @SerializedName("list")
    public List<AnchorBean> anchors;
    @SerializedName("qq")
    public String qqNumber;
}
