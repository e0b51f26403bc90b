package com.gj.basemodule.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

@Entity(tableName = "im_user_info", indices = {
        @Index(value = "uid", unique = true)})
public class IMUserInfo implements Parcelable {

    public static final int INVALID_ID = -1;

    // With autoGenerate, Room treats 0 as unset and assigns a new id on insert.
    @PrimaryKey(autoGenerate = true)
    private int rowId;
    // The unique index allows one row per uid, though SQLite lets several rows hold null. What a
    // second insert with the same uid does depends on the insert's conflict strategy.
    @SerializedName(value = "uid")
    @ColumnInfo(name = "uid")
    public String uid;
    @SerializedName(value = "nickname")
    @ColumnInfo(name = "nickname")
    public String nickname;
    @SerializedName(value = "attention")
    @ColumnInfo(name = "attention")
    public boolean attention;
    @SerializedName(value = "level")
    @ColumnInfo(name = "level")
    public String level;
    @SerializedName(value = "headPic")
    @ColumnInfo(name = "headPic")
    public String headPic;

    // Gson builds objects through the public no-arg constructor, so this "1" and systemId's 2 stay
    // when the JSON has no such key.
    @SerializedName(value = "sex")
    @ColumnInfo(name = "sex")
    public String sex = "1";

    @SerializedName(value = "locationCity")
    @ColumnInfo(name = "locationCity")
    public String locationCity;
    @SerializedName(value = "verified")
    @ColumnInfo(name = "verified")
    public boolean verified;
    @SerializedName(value = "moderatorLevel")
    @ColumnInfo(name = "moderatorLevel")
    public String moderatorLevel;
    @SerializedName(value = "type")
    @ColumnInfo(name = "type")
    public int type;
    @SerializedName(value = "messageCardAvailable")
    @ColumnInfo(name = "messageCardAvailable")
    public boolean messageCardAvailable;
    @SerializedName(value = "isAttentionTogether")
    @ColumnInfo(name = "isAttentionTogether")
    public boolean attentionTogether;
    @SerializedName(value = "systemId")
    @ColumnInfo(name = "systemId")
    public int systemId = 2;
    @SerializedName(value = "age")
    @ColumnInfo(name = "age")
    public int age;
    // defaultValue sets only the SQL column default. A new Java object starts with 0, and Room
    // writes that value on insert, so -1 applies only to rows that get the column by default, such
    // as existing rows when the column is added.
    @SerializedName(value = "intimacy")
    @ColumnInfo(name = "intimacy", defaultValue = "-1")
    public int intimacy;
    @SerializedName(value = "lastMsgTimeMills")
    @ColumnInfo(name = "lastMsgTimeMills", defaultValue = "0")
    public long lastMsgTimeMills;
    @SerializedName(value = "info_type")
    @ColumnInfo(name = "info_type", defaultValue = "0")
    public int infoType;

    // Among the @Ignore fields, ignoredText, ignoredFlag, mbId and vipLevel are also not written
    // to the parcel. Those four come back as null, false or 0 after unparceling.
    @Ignore
    public String ignoredText;
    @Ignore
    public boolean ignoredFlag;
    @Ignore
    @SerializedName(value = "mbId")
    public int mbId;

    // Without @Ignore, these two are Room columns named muted and blocked. They are parceled, but
    // copyFrom does not copy them.
    public boolean muted;
    public boolean blocked;

    @Ignore
    @SerializedName(value = "isVip")
    public int vipStatus;
    @Ignore
    @SerializedName(value = "vipLevel")
    public int vipLevel;
    @Ignore
    @SerializedName(value = "vipIcon")
    public String vipIcon;

    public IMUserInfo() {
    }

    // Copies the profile fields from userInfo, which must not be null, and returns this for
    // chaining. rowId, infoType, muted, blocked, the VIP fields and the other @Ignore fields are
    // left as they were, so copying into a stored row keeps its row id.
    public IMUserInfo copyFrom(IMUserInfo userInfo) {
        this.uid = userInfo.uid;
        this.nickname = userInfo.nickname;
        this.attention = userInfo.attention;
        this.level = userInfo.level;
        this.headPic = userInfo.headPic;
        this.sex = userInfo.sex;
        this.locationCity = userInfo.locationCity;
        this.verified = userInfo.verified;
        this.moderatorLevel = userInfo.moderatorLevel;
        this.type = userInfo.type;
        this.messageCardAvailable = userInfo.messageCardAvailable;
        this.attentionTogether = userInfo.attentionTogether;
        this.systemId = userInfo.systemId;
        this.age = userInfo.age;
        this.intimacy = userInfo.intimacy;
        this.lastMsgTimeMills = userInfo.lastMsgTimeMills;
        return this;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public long getLastMsgTimeMills() {
        return lastMsgTimeMills;
    }

    public void setLastMsgTimeMills(long lastMsgTimeMills) {
        this.lastMsgTimeMills = lastMsgTimeMills;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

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

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getModeratorLevel() {
        return moderatorLevel;
    }

    public void setModeratorLevel(String moderatorLevel) {
        this.moderatorLevel = moderatorLevel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isMessageCardAvailable() {
        return messageCardAvailable;
    }

    public void setMessageCardAvailable(boolean messageCardAvailable) {
        this.messageCardAvailable = messageCardAvailable;
    }

    public boolean isAttentionTogether() {
        return attentionTogether;
    }

    public void setAttentionTogether(boolean attentionTogether) {
        this.attentionTogether = attentionTogether;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rowId);
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeByte(this.attention ? (byte) 1 : (byte) 0);
        dest.writeString(this.level);
        dest.writeString(this.headPic);
        dest.writeString(this.sex);
        dest.writeString(this.locationCity);
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        dest.writeString(this.moderatorLevel);
        dest.writeInt(this.type);
        dest.writeByte(this.messageCardAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.attentionTogether ? (byte) 1 : (byte) 0);
        dest.writeInt(this.systemId);
        dest.writeInt(this.age);
        dest.writeInt(this.intimacy);
        dest.writeLong(this.lastMsgTimeMills);
        dest.writeByte(this.muted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.blocked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.vipStatus);
        dest.writeString(this.vipIcon);
        dest.writeInt(this.infoType);
    }

    // Reads the fields back in the order writeToParcel wrote them. Field initializers still run
    // first, but every parceled field, sex and systemId included, is then overwritten.
    protected IMUserInfo(Parcel in) {
        this.rowId = in.readInt();
        this.uid = in.readString();
        this.nickname = in.readString();
        this.attention = in.readByte() != 0;
        this.level = in.readString();
        this.headPic = in.readString();
        this.sex = in.readString();
        this.locationCity = in.readString();
        this.verified = in.readByte() != 0;
        this.moderatorLevel = in.readString();
        this.type = in.readInt();
        this.messageCardAvailable = in.readByte() != 0;
        this.attentionTogether = in.readByte() != 0;
        this.systemId = in.readInt();
        this.age = in.readInt();
        this.intimacy = in.readInt();
        this.lastMsgTimeMills = in.readLong();
        this.muted = in.readByte() != 0;
        this.blocked = in.readByte() != 0;
        this.vipStatus = in.readInt();
        this.vipIcon = in.readString();
        this.infoType = in.readInt();
    }

    // Required by Parcelable: Android uses it to rebuild objects, and arrays of them, from a
    // Parcel.
    public static final Creator<IMUserInfo> CREATOR = new Creator<IMUserInfo>() {
        @Override
        public IMUserInfo createFromParcel(Parcel source) {
            return new IMUserInfo(source);
        }

        @Override
        public IMUserInfo[] newArray(int size) {
            return new IMUserInfo[size];
        }
    };

    @Override
    public String toString() {
        // Android's JSONObject.put removes the key when the value is null. A default object with
        // null uid and nickname therefore prints {"intimacy":0,"lastMsgTimeMills":0,"infoType":0}.
        JSONObject object = new JSONObject();
        try {
            object.put("uid", uid);
            object.put("nickname", nickname);
            object.put("intimacy", intimacy);
            object.put("lastMsgTimeMills", lastMsgTimeMills);
            object.put("infoType", infoType);
        } catch (JSONException e) {
            e.printStackTrace();
            return "IMUserInfo{" +
                    "uid='" + uid + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", intimacy='" + intimacy + '\'' +
                    ", lastMsgTimeMills='" + lastMsgTimeMills + '\'' +
                    '}';
        }
        return object.toString();
    }
}
