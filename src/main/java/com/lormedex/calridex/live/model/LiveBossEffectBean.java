/*
 * Holds the name, activity id, url, version and md5 string of a boss entrance animation, and makes
 * them parcelable. All five fields are strings, written and read in the same order.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * BOSS出场动画信息
 */

public class LiveBossEffectBean implements Parcelable {
    public String name;

    public String activityId;

    public String url;

    public String version;

    public String md5;

    /**
     * Allows an empty instance to be created and then filled field by field.
     */
    public LiveBossEffectBean() {
    }

    /**
     * The read order must match writeToParcel exactly: name, activityId, url, version, md5.
     */
    protected LiveBossEffectBean(Parcel in) {
        name = in.readString();
        activityId = in.readString();
        url = in.readString();
        version = in.readString();
        md5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(activityId);
        dest.writeString(url);
        dest.writeString(version);
        dest.writeString(md5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveBossEffectBean> CREATOR = new Creator<LiveBossEffectBean>() {
        @Override
        public LiveBossEffectBean createFromParcel(Parcel in) {
            return new LiveBossEffectBean(in);
        }

        @Override
        public LiveBossEffectBean[] newArray(int size) {
            return new LiveBossEffectBean[size];
        }
    };
}
