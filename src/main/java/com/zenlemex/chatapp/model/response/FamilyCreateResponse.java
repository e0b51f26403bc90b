/*
 * Holds a family's profile as mapped by Gson from a response (ids, names, ranks, level, member
 * count and several membership flags) and lets it travel between Android components as a
 * Parcelable. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them. levelInfo and topMembers are never written to or read from the parcel, so a copy rebuilt
 * from a Parcel has both null. equals and hashCode cover the same sixteen fields that go through
 * the parcel, so an unparcelled copy still compares equal to its source.
 */
package com.zenlemex.chatapp.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.FamilyLevelInfo;
import com.zenlemex.chatapp.model.FamilyTopMemberModel;

import java.util.Arrays;
import java.util.List;

public class FamilyCreateResponse implements Parcelable {
    @SerializedName("fid")
    public String fid;
    @SerializedName("name")
    public String name;
    @SerializedName("logo")
    public String logo;
    @SerializedName("announcement")
    public String announcement;
    @SerializedName("totalRank")
    public String totalRank;
    @SerializedName("weekRank")
    public String weekRank;
    @SerializedName("familyLevel")
    public int familyLevel;
    @SerializedName("levelInfo")
    public FamilyLevelInfo levelInfo;
    @SerializedName("pNum")
    public int pNum;
    @SerializedName("ownerId")
    public String ownerId;
    @SerializedName("ownerNick")
    public String ownerNick;
    @SerializedName("isFull")
    public boolean isFull;
    @SerializedName("inFamily")
    public boolean inFamily;
    @SerializedName("identity")
    public int identity;
    @SerializedName("hasFamily")
    public boolean hasFamily;
    @SerializedName("isSign")
    public boolean isSign;
    @SerializedName("topMembers")
    public List<FamilyTopMemberModel> topMembers;
    //用户贡献
    @SerializedName("contribute")
    public String contribute;


    /**
     * No-argument constructor that leaves every field at its default, for Gson or a caller to fill
     * in afterwards.
     */
    public FamilyCreateResponse() {

    }

    /**
     * Wraps familyLevel in quotes like the string fields even though it is an int, and leaves out
     * levelInfo and topMembers.
     */
    @Override
    public String toString() {
        return "FamilyCreateResponse{" +
                "fid='" + fid + '\'' +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", announcement='" + announcement + '\'' +
                ", totalRank='" + totalRank + '\'' +
                ", weekRank='" + weekRank + '\'' +
                ", familyLevel='" + familyLevel + '\'' +
                ", pNum=" + pNum +
                ", ownerId='" + ownerId + '\'' +
                ", ownerNick='" + ownerNick + '\'' +
                ", isFull=" + isFull +
                ", inFamily=" + inFamily +
                ", identity=" + identity +
                ", hasFamily=" + hasFamily +
                ", isSign=" + isSign +
                ", contribute=" + contribute +
                '}';
    }

    /**
     * Reads sixteen values back in the exact sequence writeToParcel emits; moving or adding a read
     * without the matching write shifts every later field onto the wrong value.
     */
    protected FamilyCreateResponse(Parcel in) {
        fid = in.readString();
        name = in.readString();
        logo = in.readString();
        announcement = in.readString();
        totalRank = in.readString();
        weekRank = in.readString();
        familyLevel = in.readInt();
        pNum = in.readInt();
        ownerId = in.readString();
        ownerNick = in.readString();
        // Each boolean travels as one byte, and any nonzero byte reads back as true.
        isFull = in.readByte() != 0;
        inFamily = in.readByte() != 0;
        identity = in.readInt();
        hasFamily = in.readByte() != 0;
        isSign = in.readByte() != 0;
        contribute = in.readString();
    }

    /**
     * Android calls this to unparcel single instances and to allocate typed arrays of the
     * requested size.
     */
    public static final Creator<FamilyCreateResponse> CREATOR = new Creator<FamilyCreateResponse>() {
        @Override
        public FamilyCreateResponse createFromParcel(Parcel in) {
            return new FamilyCreateResponse(in);
        }

        @Override
        public FamilyCreateResponse[] newArray(int size) {
            return new FamilyCreateResponse[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is a contract with the Parcel constructor: for example fid is the first string
     * written here and the first string read there, and familyLevel is the first int on both
     * sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fid);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(announcement);
        dest.writeString(totalRank);
        dest.writeString(weekRank);
        dest.writeInt(familyLevel);
        dest.writeInt(pNum);
        dest.writeString(ownerId);
        dest.writeString(ownerNick);
        // true is written as 1 and false as 0, matching the nonzero test on the read side.
        dest.writeByte((byte) (isFull ? 1 : 0));
        dest.writeByte((byte) (inFamily ? 1 : 0));
        dest.writeInt(identity);
        dest.writeByte((byte) (hasFamily ? 1 : 0));
        dest.writeByte((byte) (isSign ? 1 : 0));
        dest.writeString(contribute);
    }

    /**
     * Compares the primitive fields first, then the strings through equalsCompat, so two null
     * strings count as equal while null against non-null does not.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        FamilyCreateResponse bodyBean = (FamilyCreateResponse) obj;
        if (pNum != bodyBean.pNum)
            return false;
        if (isFull != bodyBean.isFull)
            return false;
        if (inFamily != bodyBean.inFamily)
            return false;
        if (identity != bodyBean.identity)
            return false;
        if (hasFamily != bodyBean.hasFamily)
            return false;
        if (isSign != bodyBean.isSign)
            return false;
        if (!equalsCompat(contribute, bodyBean.contribute))
            return false;
        if (!equalsCompat(fid, bodyBean.fid))
            return false;
        if (!equalsCompat(name, bodyBean.name))
            return false;
        if (!equalsCompat(logo, bodyBean.logo))
            return false;
        if (!equalsCompat(announcement, bodyBean.announcement))
            return false;
        if (!equalsCompat(totalRank, bodyBean.totalRank))
            return false;
        if (!equalsCompat(weekRank, bodyBean.weekRank))
            return false;
        // familyLevel is an int, so both values are boxed to Integer before equalsCompat compares
        // them by value; for example 3 and 3 match.
        if (!equalsCompat(familyLevel, bodyBean.familyLevel))
            return false;
        if (!equalsCompat(ownerId, bodyBean.ownerId))
            return false;
        if (!equalsCompat(ownerNick, bodyBean.ownerNick))
            return false;
        return true;
    }

    /**
     * Null-tolerant equality: true when both arguments are the same reference, including both
     * null, otherwise delegates to a.equals(b); for example (null, "x") gives false and ("x",
     * null) gives false.
     */
    public boolean equalsCompat(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * Primitives are boxed into the varargs array handed to hashCompat. A field may be compared in
     * equals without being hashed here and stay consistent, but hashing a field that equals
     * ignores would give equal objects different hashes.
     */
    @Override
    public int hashCode() {
        return hashCompat(fid, name, logo, announcement, totalRank, weekRank, familyLevel,
                pNum, ownerId, ownerNick, isFull, inFamily, identity, hasFamily, isSign, contribute);
    }

    /**
     * Arrays.hashCode starts from 1 and folds each element in as 31 * result + element hash, with
     * a null element contributing 0.
     */
    public int hashCompat(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
