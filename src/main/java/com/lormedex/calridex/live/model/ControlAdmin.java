/*
 * Holds one admin of the current anchor: uid, nickname, level and avatar URL. Gson fills it from
 * the JSON keys of the same names, and it passes between components as a Parcelable. Identity is
 * the uid alone, since equals and hashCode ignore the other three fields. For example, two records
 * with uid "a" but different nicknames are equal and collapse to one entry in a HashSet.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 当前主播的管理员
 */

public class ControlAdmin implements Parcelable{
    @SerializedName("uid")    public String uid;
    @SerializedName("nickname")    public String nickname;
    @SerializedName("level")    public int level;
    @SerializedName("headPic")    public String headPic;

    /**
     * Lets the object be created empty and filled afterwards, for example by a JSON parser.
     */
    public ControlAdmin() {
    }

    public ControlAdmin(String uid, String nickname, int level, String headPic) {
        this.uid = uid;
        this.nickname = nickname;
        this.level = level;
        this.headPic = headPic;
    }

    @Override
    public String toString() {
        return "ControlAdmin{" +
            "uid='" + uid + '\'' +
            ", nickname='" + nickname + '\'' +
            ", level=" + level +
            ", headPic='" + headPic + '\'' +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ControlAdmin that = (ControlAdmin) o;

        // Compares uid only, and two admins whose uid is null also count as equal.
        return uid != null ? uid.equals(that.uid) : that.uid == null;

    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null uid hashes to 0, and equal uids give equal hashes.
        return uid != null ? uid.hashCode() : 0;
    }

    /**
     * Reads uid, nickname, level and headPic in the same order writeToParcel writes them. Changing
     * one order without the other would shift values into the wrong fields.
     */
    protected ControlAdmin(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        level = in.readInt();
        headPic = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeInt(level);
        dest.writeString(headPic);
    }

    public static final Creator<ControlAdmin> CREATOR = new Creator<ControlAdmin>() {
        @Override
        public ControlAdmin createFromParcel(Parcel in) {
            return new ControlAdmin(in);
        }

        @Override
        public ControlAdmin[] newArray(int size) {
            return new ControlAdmin[size];
        }
    };
}
