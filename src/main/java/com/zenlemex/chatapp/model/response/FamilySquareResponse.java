/*
 * Holds a decoded list of FamilyDetailModel entries, a separate userFamily entry of the same type
 * and an alert string, each mapped by Gson from the matching key.
 */
package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.FamilyDetailModel;

import java.util.List;

public class FamilySquareResponse {
    @SerializedName("list")
    public List<FamilyDetailModel> list;
    @SerializedName("userFamily")
    public FamilyDetailModel userFamily;
    @SerializedName("alert")
    public String alert;
}
