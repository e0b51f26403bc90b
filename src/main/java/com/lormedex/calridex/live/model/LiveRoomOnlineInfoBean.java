/*
 * Wraps a single integer uid so it can nest inside another Parcelable, such as the room info
 * bean's onlineInfo field.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveRoomOnlineInfoBean implements Parcelable {

    public int uid;

    /**
     * Reads back the one int that writeToParcel writes; the class declares no other constructor.
     */
    protected LiveRoomOnlineInfoBean(Parcel in) {
        uid = in.readInt();
    }

    public static final Creator<LiveRoomOnlineInfoBean> CREATOR = new Creator<LiveRoomOnlineInfoBean>() {
        @Override
        public LiveRoomOnlineInfoBean createFromParcel(Parcel in) {
            return new LiveRoomOnlineInfoBean(in);
        }

        @Override
        public LiveRoomOnlineInfoBean[] newArray(int size) {
            return new LiveRoomOnlineInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
    }
}
