/*
 * Holds two lists of ranked users, one for users and one for anchors, and moves them through a
 * Parcel as two typed lists, written and read back in the same order.
 */
package com.lormedex.calridex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RankLevelBean implements Parcelable {

    public ArrayList<RankUserBean> userRanks;

    public ArrayList<RankUserBean> anchorRanks;

    /**
     * Copies both input lists into new ArrayLists, so later changes to the caller's lists do not
     * show up here, though the elements themselves are shared. A null argument makes addAll throw
     * NullPointerException.
     */
    public RankLevelBean(List<RankUserBean> usrList, List<RankUserBean> anchorList) {
        this.userRanks = new ArrayList<>();
        this.anchorRanks = new ArrayList<>();
        this.userRanks.addAll(usrList);
        this.anchorRanks.addAll(anchorList);
    }

    protected RankLevelBean(Parcel in) {
        userRanks = in.createTypedArrayList(RankUserBean.CREATOR);
        anchorRanks = in.createTypedArrayList(RankUserBean.CREATOR);
    }

    public static final Creator<RankLevelBean> CREATOR = new Creator<RankLevelBean>() {
        @Override
        public RankLevelBean createFromParcel(Parcel in) {
            return new RankLevelBean(in);
        }

        @Override
        public RankLevelBean[] newArray(int size) {
            return new RankLevelBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(userRanks);
        dest.writeTypedList(anchorRanks);
    }
}
