/*
 * Carries the tag kind whose tags are all to be removed, sent under the key "tagType".
 */
package com.zenlemex.chatapp.mine.edituser.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class DeleteAllTagsRequest extends BaseRequest {

    @SerializedName("tagType")
    public String tagType;

}
