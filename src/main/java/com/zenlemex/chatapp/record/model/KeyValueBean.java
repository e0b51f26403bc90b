/*
 * Holds a key/value pair of strings that Gson fills and that can travel as a Parcelable; equality
 * compares only the value.
 */
package com.zenlemex.chatapp.record.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class KeyValueBean implements Parcelable {
    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public KeyValueBean() {
    }

    public KeyValueBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Two beans are equal when their values match, whatever their keys: ("a","x") equals
     * ("b","x"). Two beans whose values are both null are also equal, because TextUtils.equals
     * treats two nulls as equal. A null argument or an object of any other type is never equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof KeyValueBean) {
            KeyValueBean otherObj = (KeyValueBean) obj;
            if (TextUtils.equals(this.value, otherObj.value)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * key is written before value, and the Parcel constructor reads them in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    protected KeyValueBean(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor and supplies typed arrays for
     * unparceling.
     */
    public static final Parcelable.Creator<KeyValueBean> CREATOR = new Parcelable.Creator<KeyValueBean>() {
        @Override
        public KeyValueBean createFromParcel(Parcel source) {
            return new KeyValueBean(source);
        }

        @Override
        public KeyValueBean[] newArray(int size) {
            return new KeyValueBean[size];
        }
    };
}
