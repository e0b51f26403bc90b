/*
 * Carries ranking data between Android components as a Parcelable: three lists of ranked users,
 * two head-to-head summaries and a moderator flag. Parceling runs through writeToParcel and comes
 * back through CREATOR into the Parcel constructor, which must read the fields in exactly the
 * order they were written.
 */
package com.lormedex.calridex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RankBean implements Parcelable {

    public ArrayList<RankUserBean> all;
    public ArrayList<RankUserBean> last;
    public ArrayList<RankUserBean> week;
    public RankPkBean myWeek;
    public RankPkBean myAll;
    public boolean isModerator;

    public RankBean() {
    }

    /**
     * Reads in the same order that writeToParcel writes. A list written as null comes back null,
     * and the flag is true for any non-zero byte.
     */
    protected RankBean(Parcel in) {
        all = in.createTypedArrayList(RankUserBean.CREATOR);
        last = in.createTypedArrayList(RankUserBean.CREATOR);
        week = in.createTypedArrayList(RankUserBean.CREATOR);
        myWeek = in.readParcelable(RankPkBean.class.getClassLoader());
        myAll = in.readParcelable(RankPkBean.class.getClassLoader());
        isModerator = in.readByte() != 0;
    }

    public static final Creator<RankBean> CREATOR = new Creator<RankBean>() {
        @Override
        public RankBean createFromParcel(Parcel in) {
            return new RankBean(in);
        }

        @Override
        public RankBean[] newArray(int size) {
            return new RankBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(all);
        dest.writeTypedList(last);
        dest.writeTypedList(week);
        dest.writeParcelable(myWeek, flags);
        dest.writeParcelable(myAll, flags);
        dest.writeByte((byte) (isModerator ? 1 : 0));
    }
}
