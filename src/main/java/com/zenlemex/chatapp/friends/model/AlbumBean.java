/*
 * Moves one album entry from Gson-parsed JSON, where each field maps to its SerializedName key,
 * into a Parcel, where the fields go in a fixed order. getMediaType reports 2 whenever both url
 * and path are set; otherwise it returns the stored mediaType, which defaults to 1.
 */
package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One album entry: a picture url, a local path or video url, and its media type (1 picture, 2 video).
 */
public class AlbumBean implements Parcelable {
    @SerializedName("id")
    public long id;
    @SerializedName("url")
    public String url;
    @SerializedName("path")
    public String path;
    @SerializedName("status")
    public Integer status;
    @SerializedName("mediaType")
    public int mediaType = 1;

    /**
     * It has no SerializedName and is not parcelled, so it is set locally and reads 0 after
     * unparcelling.
     */
    public int extraCount;

    public AlbumBean() {
    }

    public AlbumBean(long id, String url, String path, Integer status, int mediaType) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.status = status;
        this.mediaType = mediaType;
    }

    public String getUrl() {
        return url;
    }

    /** On a preview, how many more entries the album holds than it shows ("+N"). */
    public int getExtraCount() {
        return extraCount;
    }

    public String getPath() {
        return path;
    }

    /** A video entry carries the video in path. */
    public String getVideoUrl() {
        return path;
    }

    /** An entry holding both a picture and a path is a video with its cover. */
    public int getMediaType() {
        // The raw field is what gets parcelled, so a bean with both links and mediaType 1 writes 1
        // and still reports 2 after it is read back.
        return url != null && path != null ? 2 : mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    protected AlbumBean(Parcel in) {
        id = in.readLong();
        url = in.readString();
        path = in.readString();
        // readValue keeps a null status, to match writeValue below; all reads must follow the
        // exact write order.
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        mediaType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeValue(status);
        dest.writeInt(mediaType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            return new AlbumBean(in);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };
}
