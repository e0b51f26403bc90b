/*
 * Wraps a family detail response so it can travel in a Parcel or come straight from JSON through
 * Gson names. adapterFromModel copies each field from FamilyDetailResponse. The Parcel constructor
 * and writeToParcel read and write those same fields in one fixed order, and the two must stay in
 * step.
 */
package com.zenlemex.chatapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.response.FamilyDetailResponse;

import java.util.List;

public class FamilyDetailWrapModel implements Parcelable {
    @SerializedName("family")
    public FamilyDetailModel family;

    @SerializedName("applyMaxId")
    public int applyMaxId;

    @SerializedName("canEditLogo")
    public boolean canEditLogo;

    @SerializedName("canEditAnn")
    public boolean canEditAnn;

    @SerializedName("limitNum")
    public int limitNum;

    @SerializedName("totalNum")
    public int totalNum;

    @SerializedName("logoAlert")
    public String logoAlert; // 修改logo文案信息

    @SerializedName("annAlert")
    public String annAlert; // 编辑公告文案信息

    @SerializedName("identity")
    public int identity; // 当前成员(自己)的身份

    @SerializedName("list")
    public List<FamilyMemberModel> list;

    /**
     * A shallow copy: family and list are the response's own objects, so changes through either
     * side are shared.
     */
    public static FamilyDetailWrapModel adapterFromModel(FamilyDetailResponse familyDetailResponse) {
        FamilyDetailWrapModel familyDetailWrapModel = new FamilyDetailWrapModel();
        familyDetailWrapModel.family = familyDetailResponse.family;
        familyDetailWrapModel.applyMaxId = familyDetailResponse.applyMaxId;
        familyDetailWrapModel.canEditLogo = familyDetailResponse.canEditLogo;
        familyDetailWrapModel.canEditAnn = familyDetailResponse.canEditAnn;
        familyDetailWrapModel.limitNum = familyDetailResponse.limitNum;
        familyDetailWrapModel.totalNum = familyDetailResponse.totalNum;
        familyDetailWrapModel.logoAlert = familyDetailResponse.logoAlert;
        familyDetailWrapModel.annAlert = familyDetailResponse.annAlert;
        familyDetailWrapModel.identity = familyDetailResponse.identity;
        familyDetailWrapModel.list = familyDetailResponse.list;
        return familyDetailWrapModel;
    }

    /**
     * No-arg constructor used by adapterFromModel.
     */
    public FamilyDetailWrapModel() {

    }

    /**
     * Reads must match writeToParcel in order and type; adding a field to one without the other
     * shifts every later read.
     */
    protected FamilyDetailWrapModel(Parcel in) {
        family = in.readParcelable(FamilyDetailModel.class.getClassLoader());
        applyMaxId = in.readInt();
        // Each boolean is stored as one byte; any nonzero byte reads as true.
        canEditLogo = in.readByte() != 0;
        canEditAnn = in.readByte() != 0;
        limitNum = in.readInt();
        totalNum = in.readInt();
        logoAlert = in.readString();
        annAlert = in.readString();
        identity = in.readInt();
        // Pairs with writeList below, and FamilyMemberModel's class loader lets the elements be
        // recreated.
        list = in.readArrayList(FamilyMemberModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable takes a Parcelable, so FamilyDetailModel must be Parcelable through its
        // parent class.
        dest.writeParcelable(family, flags);
        dest.writeInt(applyMaxId);
        dest.writeByte((byte) (canEditLogo ? 1 : 0));
        dest.writeByte((byte) (canEditAnn ? 1 : 0));
        dest.writeInt(limitNum);
        dest.writeInt(totalNum);
        dest.writeString(logoAlert);
        dest.writeString(annAlert);
        dest.writeInt(identity);
        // writeList also records a null list, and each element must be a type a Parcel can write.
        dest.writeList(list);
    }

    /**
     * CREATOR is the static field the Parcelable mechanism looks up to rebuild instances.
     */
    public static final Parcelable.Creator<FamilyDetailWrapModel> CREATOR = new Parcelable.Creator<FamilyDetailWrapModel>() {
        @Override
        public FamilyDetailWrapModel createFromParcel(Parcel source) {
            return new FamilyDetailWrapModel(source);
        }

        @Override
        public FamilyDetailWrapModel[] newArray(int size) {
            return new FamilyDetailWrapModel[size];
        }
    };
}
