/*
 * Parcelable holder for a push server's host, port and token. The Parcel constructor must read the
 * three strings in the same order that writeToParcel writes them. CREATOR is the field Android
 * uses to rebuild instances and arrays from a Parcel.
 */
package com.gj.basemodule.websocket.service;

import android.os.Parcel;
import android.os.Parcelable;

public class GPushInfo implements Parcelable{
    public String host;
    public String port;
    public String token;

    public GPushInfo() {

    }

    protected GPushInfo(Parcel in) {
        host = in.readString();
        port = in.readString();
        token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeString(port);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GPushInfo> CREATOR = new Creator<GPushInfo>() {
        @Override
        public GPushInfo createFromParcel(Parcel in) {
            return new GPushInfo(in);
        }

        @Override
        public GPushInfo[] newArray(int size) {
            return new GPushInfo[size];
        }
    };
}
