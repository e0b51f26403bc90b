/*
 * Holds one video entry whose name, image, video and id fields Gson fills from the annotated keys,
 * and which travels between Android components as a Parcelable. The int type, exposed through
 * VideoListData, starts at 0 unless a constructor or setType sets it.
 */
package com.lormedex.calridex.teenmode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormedex.calridex.social.model.VideoListData;
import com.google.gson.annotations.SerializedName;

public class TeenModeVideo implements Parcelable, VideoListData {

    private int type = 0;
    @SerializedName("name")
    private String name;
    @SerializedName("img")
    private String image;//图像
    @SerializedName("video")
    private String video;//视像
    @SerializedName("id")
    private String id;


    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public TeenModeVideo() {
        super();
    }


    public TeenModeVideo(int type) {
        this.type = type;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (type, name, image, video,
     * id); reordering either side shifts every value read back.
     */
    protected TeenModeVideo(Parcel in) {
        type = in.readInt();
        name = in.readString();
        image = in.readString();
        video = in.readString();
        id = in.readString();
    }

    /**
     * Parcelable requires this static field; Android uses it to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<TeenModeVideo> CREATOR = new Creator<TeenModeVideo>() {
        @Override
        public TeenModeVideo createFromParcel(Parcel in) {
            return new TeenModeVideo(in);
        }

        @Override
        public TeenModeVideo[] newArray(int size) {
            return new TeenModeVideo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(video);
        dest.writeString(id);
    }
}
