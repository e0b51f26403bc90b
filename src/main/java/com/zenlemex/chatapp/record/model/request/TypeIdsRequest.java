/*
 * Request carrying an integer type and an ids string, sent under "type" and "ids". setSingleId can
 * fill ids as a one-element bracketed list.
 */
package com.zenlemex.chatapp.record.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class TypeIdsRequest extends BaseRequest {
    @SerializedName("ids")
    private String ids;

    @SerializedName("type")
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    /**
     * Parses the id as an int before wrapping it, so "007" becomes "[7]". A non-numeric string
     * throws NumberFormatException and leaves ids unchanged.
     */
    public void setSingleId(String id) {
        int idInt = Integer.parseInt(id);
        this.ids = "[" + idInt + "]";
    }
}
