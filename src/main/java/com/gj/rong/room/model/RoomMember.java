/*
 * Describes a room member that list code uses as a RoomUserItem and that Android can pass as a
 * Parcelable. getUserId and getUniqueId both return uid, and getUserName returns nickname. equals
 * and hashCode compare only uid, so two members with the same uid count as duplicates in sets and
 * maps even if other fields differ. writeToParcel and the Parcel constructor handle eight fields
 * in one fixed order.
 */
package com.gj.rong.room.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.room.base.RoomUserItem;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

/**
 * @ClassName com.gj.rong.room.model.RoomMember.java
 */
public class RoomMember extends RoomUserItem implements Parcelable {
    @SerializedName("uid")
    private String uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("headPic")
    private String headPic;
    /**
     * An int flag here, while SimpleUserInfo and SimpleRoomData use a boolean for the same JSON
     * key.
     */
    @SerializedName("isOwner")
    private int isOwner;
    @SerializedName("age")
    private int age;
    @SerializedName("sex")
    private int sex;
    @SerializedName("signature")
    private String signature;
    @SerializedName("identity")
    public int identity;

    /**
     * Selection state used only in the UI. It has no JSON key and is not parcelled, so after a
     * parcel round trip it is false.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public RoomMember() {

    }

    public RoomMember(String uid, String nickname, String headPip) {
        this.uid = uid;
        this.nickname = nickname;
        this.headPic = headPip;
    }

    /**
     * Must read fields in the same order writeToParcel writes them: uid, nickname, headPic,
     * isOwner, age, sex, signature, identity.
     */
    protected RoomMember(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        headPic = in.readString();
        isOwner = in.readInt();
        age = in.readInt();
        sex = in.readInt();
        signature = in.readString();
        identity = in.readInt();
    }

    public static final Creator<RoomMember> CREATOR = new Creator<RoomMember>() {
        @Override
        public RoomMember createFromParcel(Parcel in) {
            return new RoomMember(in);
        }

        @Override
        public RoomMember[] newArray(int size) {
            return new RoomMember[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NotNull
    @Override
    public String getUserName() {
        return nickname;
    }

    @NotNull
    @Override
    public String getUserId() {
        return uid;
    }

    @NotNull
    @Override
    public String getUniqueId() {
        return uid;
    }

    /**
     * Requires a non-null uid on this object, because uid.equals is called directly. Only the
     * exact RoomMember class matches, since getClass() is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RoomMember that = (RoomMember) o;

        return uid.equals(that.uid);
    }

    /**
     * Kept consistent with equals by hashing uid alone, which also requires uid to be non-null.
     */
    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(uid);
        parcel.writeString(nickname);
        parcel.writeString(headPic);
        parcel.writeInt(isOwner);
        parcel.writeInt(age);
        parcel.writeInt(sex);
        parcel.writeString(signature);
        parcel.writeInt(identity);
    }
}
