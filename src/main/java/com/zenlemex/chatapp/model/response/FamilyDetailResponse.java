/*
 * Holds a decoded family detail reply: a list of FamilyMemberModel entries and a
 * FamilyDetailModel, an identity code, totalNum and limitNum counts, an applyMaxId, and alert
 * strings alongside canEditAnn and canEditLogo flags for the announcement and logo.
 */
package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.FamilyDetailModel;
import com.zenlemex.chatapp.model.FamilyMemberModel;

import java.util.List;

public class FamilyDetailResponse {
    @SerializedName("list")
    public List<FamilyMemberModel> list;
    @SerializedName("family")
    public FamilyDetailModel family;
    @SerializedName("identity")
    public int identity;
    @SerializedName("totalNum")
    public int totalNum;
    @SerializedName("limitNum")
    public int limitNum;
    @SerializedName("applyMaxId")
    public int applyMaxId;
    @SerializedName("alert")
    public String alert;
    @SerializedName("annAlert")
    public String annAlert;
    @SerializedName("canEditAnn")
    public boolean canEditAnn;
    @SerializedName("logoAlert")
    public String logoAlert;
    @SerializedName("canEditLogo")
    public boolean canEditLogo;
}
