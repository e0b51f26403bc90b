/*
 * Describes one ranked user for display, with profile, level, verification and visibility fields,
 * and parcels all sixteen fields in a fixed order. getUserId chooses between the two private id
 * fields, so callers need not know which one the source filled.
 */
package com.lormedex.calridex.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RankUserBean implements Parcelable {

    public String headPic;
    public int moderatorLevel;
    public int level;
    public int hot_count;
    public String nickname;
    /**
     * These private id fields are read only through getUserId and the parcel code.
     */
    private String mid;
    private String uid;
    public boolean verified;
    public String verifyInfo;
    public String winCount;

    public int rid;
    public boolean isRealPerson;

    public int age;
    public boolean giftHide;
    public int sex;
    public String signature;

    public RankUserBean() {
        hot_count = 0;
    }

    /**
     * Reads each field in writeToParcel's order. The three booleans travel as single bytes and
     * come back true for any non-zero value.
     */
    protected RankUserBean(Parcel in) {
        headPic = in.readString();
        moderatorLevel = in.readInt();
        level = in.readInt();
        hot_count = in.readInt();
        nickname = in.readString();
        mid = in.readString();
        uid = in.readString();
        verified = in.readByte() != 0;
        verifyInfo = in.readString();
        winCount = in.readString();
        rid = in.readInt();
        isRealPerson = in.readByte() != 0;
        age = in.readInt();
        giftHide = in.readByte() != 0;
        sex = in.readInt();
        signature = in.readString();
    }

    public static final Creator<RankUserBean> CREATOR = new Creator<RankUserBean>() {
        @Override
        public RankUserBean createFromParcel(Parcel in) {
            return new RankUserBean(in);
        }

        @Override
        public RankUserBean[] newArray(int size) {
            return new RankUserBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headPic);
        dest.writeInt(moderatorLevel);
        dest.writeInt(level);
        dest.writeInt(hot_count);
        dest.writeString(nickname);
        dest.writeString(mid);
        dest.writeString(uid);
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeString(verifyInfo);
        dest.writeString(winCount);
        dest.writeInt(rid);
        dest.writeByte((byte) (isRealPerson ? 1 : 0));
        dest.writeInt(age);
        dest.writeByte((byte) (giftHide ? 1 : 0));
        dest.writeInt(sex);
        dest.writeString(signature);
    }

    /**
     * Returns uid unless it is null or empty, otherwise mid, which may itself be null. For
     * example, uid "" with mid "42" yields "42", while uid "7" wins over any mid.
     */
    public String getUserId() {
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        return mid;
    }
}
