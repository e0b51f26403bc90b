/*
 * Makes a deep copy of a Parcelable by writing it into a pooled Parcel and reading it back out.
 */
package com.gj.basemodule.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Copies a Parcelable by writing it to a parcel and reading it back.
 */
public class ParcelUtils {

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T copy(T source) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            // Rewinding to position 0 lets the read see what was just written; the source's class
            // loader is used to find its class.
            parcel.setDataPosition(0);
            return (T) parcel.readParcelable(source.getClass().getClassLoader());
        } finally {
            // The parcel goes back to the pool even when the write or the read throws.
            parcel.recycle();
        }
    }
}
