/*
 * Holds one head-to-head summary (a winner, a loser and a win rate) and parcels it as two strings
 * followed by a float.
 */
package com.lormedex.calridex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RankPkBean implements Parcelable {

    public float winRate;
    public String winner;
    public String loser;

    public RankPkBean() {
    }

    /**
     * Fields are read as winner, loser, winRate, which is not declaration order. This order must
     * keep matching writeToParcel, or the float and the strings are misread.
     */
    protected RankPkBean(Parcel in) {
        winner = in.readString();
        loser = in.readString();
        winRate = in.readFloat();
    }

    public static final Creator<RankPkBean> CREATOR = new Creator<RankPkBean>() {
        @Override
        public RankPkBean createFromParcel(Parcel in) {
            return new RankPkBean(in);
        }

        @Override
        public RankPkBean[] newArray(int size) {
            return new RankPkBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(winner);
        dest.writeString(loser);
        dest.writeFloat(winRate);
    }
}
