/*
 * Holds the chat-room prompt strings that Gson fills from a JSON object whose keys are numbers
 * ("0" to "3" and "60" to "1800"), and carries them between Android components as a Parcelable.
 * The parcel constructor reads the strings in exactly the order writeToParcel writes them, so the
 * two lists must change together. Any field may be null, and readString and writeString both
 * accept null.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 说明 : 连麦聊天室消息提示
 **/
public class LiveSocialRoomInfoMessageBean implements Parcelable {
    //连麦登陆后欢迎语
    @SerializedName("0")
    public String _0;
    //有人上麦
    @SerializedName("1")
    public String _1;
    //有人下麦
    @SerializedName("2")
    public String _2;
    //主持人开启连麦
    @SerializedName("3")
    public String _3;
    /**
     * Gson matches each of these fields by its exact numeric key. A key the server sends under
     * another name leaves the field null.
     */
    @SerializedName("60")
    public String _60;
    @SerializedName("120")
    public String _120;
    @SerializedName("240")
    public String _240;
    @SerializedName("300")
    public String _300;
    @SerializedName("600")
    public String _600;
    @SerializedName("900")
    public String _900;
    @SerializedName("1800")
    public String _1800;

    /**
     * Reads the eleven strings in the same order writeToParcel wrote them. Inserting or reordering
     * a field on only one side shifts every later value into the wrong field.
     */
    protected LiveSocialRoomInfoMessageBean(Parcel in) {
        _0 = in.readString();
        _1 = in.readString();
        _2 = in.readString();
        _3 = in.readString();
        _60 = in.readString();
        _120 = in.readString();
        _240 = in.readString();
        _300 = in.readString();
        _600 = in.readString();
        _900 = in.readString();
        _1800 = in.readString();
    }

    /**
     * Write order must mirror the parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_0);
        dest.writeString(_1);
        dest.writeString(_2);
        dest.writeString(_3);
        dest.writeString(_60);
        dest.writeString(_120);
        dest.writeString(_240);
        dest.writeString(_300);
        dest.writeString(_600);
        dest.writeString(_900);
        dest.writeString(_1800);
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this static CREATOR to rebuild the bean from a parcel. newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<LiveSocialRoomInfoMessageBean> CREATOR = new Creator<LiveSocialRoomInfoMessageBean>() {
        @Override
        public LiveSocialRoomInfoMessageBean createFromParcel(Parcel in) {
            return new LiveSocialRoomInfoMessageBean(in);
        }

        @Override
        public LiveSocialRoomInfoMessageBean[] newArray(int size) {
            return new LiveSocialRoomInfoMessageBean[size];
        }
    };
}
