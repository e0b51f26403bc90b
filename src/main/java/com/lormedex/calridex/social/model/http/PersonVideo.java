/*
 * A video entry that can be passed through a Parcel and shown in a paged list. It carries a review
 * status string, a download state int and a list row type. The parcel constructor and
 * writeToParcel handle the same nine fields in the same order. If a field is added to one and not
 * the other, every later read is shifted.
 */
package com.lormedex.calridex.social.model.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormedex.calridex.social.model.VideoListData;

public class PersonVideo implements Parcelable,VideoListData {


    /**
     * Values for downLoadStatus. A new instance starts at 0, DOWNLOAD_STATUS_NO.
     */
    public static final int DOWNLOAD_STATUS_NO = 0; //没有下载
    public static final int DOWNLOAD_STATUS_ING = 1;//正在下载
    public static final int DOWNLOAD_STATUS_HAVE = 2; //下载完毕

    /**
     * Values for status. The server sends it as a string.
     */
    public static final String STATUS_NO_AUDIT = "0"; //未审核
    public static final String STATUS_ACCESS = "1"; //通过

    public String id;
    public String status;
    public String url;
    public String cover;

    public int downLoadStatus;

    /**
     * Defaults to 0, which is TYPE_DATA, so a new video is a data row unless setType marks it
     * otherwise.
     */
    private int type;//用于分页列表



    public String code;//视频号

    public String mid;
    /**
     * 视频录制人
     */
    public String recorderUid;

    /**
     * The constant is on the left of equals, so a null status returns false rather than throwing.
     */
    public boolean isUnderReview() {
        return STATUS_NO_AUDIT.equals(status);
    }

    public PersonVideo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    protected PersonVideo(Parcel in) {
        id = in.readString();
        status = in.readString();
        url = in.readString();
        cover = in.readString();
        downLoadStatus = in.readInt();
        type = in.readInt();
        code = in.readString();
        mid = in.readString();
        recorderUid = in.readString();
    }

    public static final Creator<PersonVideo> CREATOR = new Creator<PersonVideo>() {
        @Override
        public PersonVideo createFromParcel(Parcel in) {
            return new PersonVideo(in);
        }

        @Override
        public PersonVideo[] newArray(int size) {
            return new PersonVideo[size];
        }
    };

    @Override
    public int getType() {
        // Both branches give back the stored value. For example, type 1 returns 1, and type 0
        // returns TYPE_DATA, which is also 0.
        if (type != TYPE_DATA) {
            return type;
        } else {
            return TYPE_DATA;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The write order here must stay in step with the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(status);
        dest.writeString(url);
        dest.writeString(cover);
        dest.writeInt(downLoadStatus);
        dest.writeInt(type);
        dest.writeString(code);
        dest.writeString(mid);
        dest.writeString(recorderUid);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }
}
