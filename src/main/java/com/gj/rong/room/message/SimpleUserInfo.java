/*
 * Carries a compact user profile (id, nickname, avatar, sex, age, owner flag, identity, VIP level
 * and mbId) that Gson maps by the annotated keys and that Android can pass between components as a
 * Parcelable. The two fromConfig factories fill the profile fields from the global UserInfoConfig
 * instance and take the room-specific values as arguments. writeToParcel and the Parcel
 * constructor must handle the same nine fields in the same order. isInvalid lets callers reject a
 * profile that has no id or nickname.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.annotations.SerializedName;

/**
 * @ClassName com.gj.rong.room.message.SimpleUserInfo.java
 * @Description UserInfo简单信息
 */
public class SimpleUserInfo implements Parcelable {
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("sex")
    public int sex;
    @SerializedName("age")
    public int age;
    @SerializedName("isOwner")
    public boolean isOwner;
    @SerializedName("identity")
    public int identity;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;

    @Override
    public String toString() {
        return "SimpleUserInfo{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headPic='" + headPic + '\'' +
                ", sex=" + sex +
                ", age=" + age +
                ", isOwner=" + isOwner +
                ", identity=" + identity +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                '}';
    }

    public SimpleUserInfo() {

    }

    /**
     * Sets only the three identity fields; all numeric fields stay 0 and isOwner stays false.
     */
    public SimpleUserInfo(String uid, String nickname, String headPip) {
        this.uid = uid;
        this.nickname = nickname;
        this.headPic = headPip;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
     * needs the same change in both places.
     */
    protected SimpleUserInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        headPic = in.readString();
        sex = in.readInt();
        age = in.readInt();
        // isOwner travels as a byte, 1 for true and 0 for false, because it is written with
        // writeByte.
        isOwner = in.readByte() != 0;
        identity = in.readInt();
        vipLevel = in.readInt();
        mbId = in.readInt();
    }

    /**
     * Copies age, avatar, nickname, sex and uid from UserInfoConfig.getInstance(), then stores the
     * four caller-supplied values.
     */
    public static SimpleUserInfo fromConfig(UserInfoConfig config, boolean isOwner, int identity, int vipLevel, int mbId) {
        SimpleUserInfo simpleUserInfo = new SimpleUserInfo();
        simpleUserInfo.age = UserInfoConfig.getInstance().getAge();
        simpleUserInfo.headPic = UserInfoConfig.getInstance().headPic;
        simpleUserInfo.nickname = UserInfoConfig.getInstance().nickname;
        simpleUserInfo.sex = UserInfoConfig.getInstance().sex;
        simpleUserInfo.uid = UserInfoConfig.getInstance().id;
        simpleUserInfo.isOwner = isOwner;
        simpleUserInfo.identity = identity;
        simpleUserInfo.vipLevel = vipLevel;
        simpleUserInfo.mbId = mbId;
        return simpleUserInfo;
    }

    /**
     * Same as the five-argument overload except that mbId is never set and stays 0.
     */
    public static SimpleUserInfo fromConfig(UserInfoConfig config, boolean isOwner, int identity, int vipLevel) {
        SimpleUserInfo simpleUserInfo = new SimpleUserInfo();
        simpleUserInfo.age = UserInfoConfig.getInstance().getAge();
        simpleUserInfo.headPic = UserInfoConfig.getInstance().headPic;
        simpleUserInfo.nickname = UserInfoConfig.getInstance().nickname;
        simpleUserInfo.sex = UserInfoConfig.getInstance().sex;
        simpleUserInfo.uid = UserInfoConfig.getInstance().id;
        simpleUserInfo.isOwner = isOwner;
        simpleUserInfo.identity = identity;
        simpleUserInfo.vipLevel = vipLevel;
        return simpleUserInfo;
    }

    public static final Creator<SimpleUserInfo> CREATOR = new Creator<SimpleUserInfo>() {
        @Override
        public SimpleUserInfo createFromParcel(Parcel in) {
            return new SimpleUserInfo(in);
        }

        @Override
        public SimpleUserInfo[] newArray(int size) {
            return new SimpleUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(uid);
        parcel.writeString(nickname);
        parcel.writeString(headPic);
        parcel.writeInt(sex);
        parcel.writeInt(age);
        parcel.writeByte((byte) (isOwner ? 1 : 0));
        parcel.writeInt(identity);
        parcel.writeInt(vipLevel);
        parcel.writeInt(mbId);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a profile with uid "42" and nickname null is
     * invalid.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(uid) || TextUtils.isEmpty(nickname);
    }
}
