/*
 * Holds one message text and its jump link, parcelled as two strings in a fixed order.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveRoomInfoMsgDataBean implements Parcelable {
    public String msg; //消息内容
    public String url; //跳转页面

    /**
     * Reads msg then url, matching writeToParcel's order; the class declares no other constructor,
     * so this order must stay in step with the write side.
     */
    protected LiveRoomInfoMsgDataBean(Parcel in) {
        msg = in.readString();
        url = in.readString();
    }

    public static final Creator<LiveRoomInfoMsgDataBean> CREATOR = new Creator<LiveRoomInfoMsgDataBean>() {
        @Override
        public LiveRoomInfoMsgDataBean createFromParcel(Parcel in) {
            return new LiveRoomInfoMsgDataBean(in);
        }

        @Override
        public LiveRoomInfoMsgDataBean[] newArray(int size) {
            return new LiveRoomInfoMsgDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
        dest.writeString(url);
    }
}
