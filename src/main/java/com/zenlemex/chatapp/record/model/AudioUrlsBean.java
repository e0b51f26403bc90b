/*
 * Holds one audio entry from the server: its id, type id and name, length, status and URL. Gson
 * fills it from JSON, and it is a Parcelable so it can be passed between Android components.
 */
package com.zenlemex.chatapp.record.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AudioUrlsBean implements Parcelable {

    @SerializedName("typeName")
    private String typeName;
    @SerializedName("typeId")
    private int typeId;
    @SerializedName("length")
    private int length;
    @SerializedName("status")
    private int status;
    @SerializedName("url")
    private String url;
    /**
     * The JSON key "id" is stored in audioId.
     */
    @SerializedName("id")
    private int audioId;

    public AudioUrlsBean() {
    }

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is audioId, typeId, length, url, typeName, status. Parcel values carry
        // no field names, so the Parcel constructor must read in exactly this order; swapping two
        // int reads would silently exchange their values.
        dest.writeInt(this.audioId);
        dest.writeInt(this.typeId);
        dest.writeInt(this.length);
        dest.writeString(this.url);
        dest.writeString(this.typeName);
        dest.writeInt(this.status);
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them.
     */
    protected AudioUrlsBean(Parcel in) {
        this.audioId = in.readInt();
        this.typeId = in.readInt();
        this.length = in.readInt();
        this.url = in.readString();
        this.typeName = in.readString();
        this.status = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel, and newArray
     * supplies typed arrays when a list is unparceled.
     */
    public static final Parcelable.Creator<AudioUrlsBean> CREATOR = new Parcelable.Creator<AudioUrlsBean>() {
        @Override
        public AudioUrlsBean createFromParcel(Parcel source) {
            return new AudioUrlsBean(source);
        }

        @Override
        public AudioUrlsBean[] newArray(int size) {
            return new AudioUrlsBean[size];
        }
    };
}
