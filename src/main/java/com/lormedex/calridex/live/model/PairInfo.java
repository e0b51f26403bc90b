/*
 * A name and value pair that can travel between Android components through a Parcel. The write and
 * read order must match: name, then value.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A name and value pair shown for a room activity. */
public class PairInfo implements Parcelable {
    public String name;
    public String value;

    public PairInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes. Swapping one order without the other swaps the
     * two values.
     */
    protected PairInfo(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        // There are no file descriptors inside, so no content flags are set.
        return 0;
    }

    public static final Creator<PairInfo> CREATOR = new Creator<PairInfo>() {
        @Override
        public PairInfo createFromParcel(Parcel in) {
            return new PairInfo(in);
        }

        @Override
        public PairInfo[] newArray(int size) {
            // Required by Parcelable for arrays. Its slots start null.
            return new PairInfo[size];
        }
    };
}
