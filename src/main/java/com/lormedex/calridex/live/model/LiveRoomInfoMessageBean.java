/*
 * Holds room info messages keyed by the JSON object's numeric string keys, one field per known
 * key, and parcels them between components. loadList turns the non-null fields into a map from the
 * integer key to its message, so callers can look messages up by number. Keys outside the listed
 * set have no field, so Gson drops them.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class LiveRoomInfoMessageBean implements Parcelable {

    public static final Creator<LiveRoomInfoMessageBean> CREATOR = new Creator<LiveRoomInfoMessageBean>() {
        @Override
        public LiveRoomInfoMessageBean createFromParcel(Parcel in) {
            return new LiveRoomInfoMessageBean(in);
        }

        @Override
        public LiveRoomInfoMessageBean[] newArray(int size) {
            return new LiveRoomInfoMessageBean[size];
        }
    };

    @SerializedName("0")
    public LiveRoomInfoMsgDataBean _0;
    @SerializedName("1")
    public LiveRoomInfoMsgDataBean _1;
    @SerializedName("2")
    public LiveRoomInfoMsgDataBean _2;
    @SerializedName("3")
    public LiveRoomInfoMsgDataBean _3;
    @SerializedName("60")
    public LiveRoomInfoMsgDataBean _60;
    @SerializedName("120")
    public LiveRoomInfoMsgDataBean _120;
    @SerializedName("240")
    public LiveRoomInfoMsgDataBean _240;
    @SerializedName("300")
    public LiveRoomInfoMsgDataBean _300;
    @SerializedName("600")
    public LiveRoomInfoMsgDataBean _600;
    @SerializedName("900")
    public LiveRoomInfoMsgDataBean _900;
    @SerializedName("1800")
    public LiveRoomInfoMsgDataBean _1800;

    public LiveRoomInfoMessageBean() {
    }

    /**
     * Reads the eleven nested beans in the same order writeToParcel writes them; a field that was
     * null when written comes back null.
     */
    protected LiveRoomInfoMessageBean(Parcel in) {
        _0 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _1 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _2 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _3 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _60 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _120 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _240 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _300 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _600 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _900 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _1800 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(_0, flags);
        dest.writeParcelable(_1, flags);
        dest.writeParcelable(_2, flags);
        dest.writeParcelable(_3, flags);
        dest.writeParcelable(_60, flags);
        dest.writeParcelable(_120, flags);
        dest.writeParcelable(_240, flags);
        dest.writeParcelable(_300, flags);
        dest.writeParcelable(_600, flags);
        dest.writeParcelable(_900, flags);
        dest.writeParcelable(_1800, flags);
    }

    /**
     * msgList is one map reused across calls and never parcelled; loadList returns the same object
     * each time, so a later call changes a map a caller may still hold.
     */
    private Map<Integer, LiveRoomInfoMsgDataBean> msgList = new HashMap<>();
    public Map<Integer, LiveRoomInfoMsgDataBean> loadList() {
        // Cleared first so a field that has since become null does not linger from an earlier
        // call; with only _0 and _60 set, the map holds keys 0 and 60.
        msgList.clear();
        if (null != _0) {
            msgList.put(0, _0);
        }
        if (null != _1) {
            msgList.put(1, _1);
        }
        if (null != _2) {
            msgList.put(2, _2);
        }
        if (null != _3) {
            msgList.put(3, _3);
        }
        if (null != _60) {
            msgList.put(60, _60);
        }
        if (null != _120) {
            msgList.put(120, _120);
        }
        if (null != _240) {
            msgList.put(240, _240);
        }
        if (null != _300) {
            msgList.put(300, _300);
        }
        if (null != _600) {
            msgList.put(600, _600);
        }
        if (null != _900) {
            msgList.put(900, _900);
        }
        if (null != _1800) {
            msgList.put(1800, _1800);
        }
        // A HashMap keeps no key order, so callers that need ascending keys must sort them.
        return msgList;
    }
}
