/*
 * Holds what a share action needs: a link, an image link, text content, a title and an optional
 * in-memory bitmap, filled from JSON by Gson or set directly. The class can also be passed through
 * a Parcel. The protected constructor reads the fields back in the same order writeToParcel writes
 * them, and CREATOR hands each Parcel to that constructor.
 */
package com.lormedex.calridex.common.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Description:  分享实体类
 */

public class ShareEntity implements Parcelable {
    /* 分享链接*/
    @SerializedName("link")
    public String link;
    /* 分享图 */
    @SerializedName("imgLink")
    public String imgLink;
    /* 分享内容*/
    @SerializedName("content")
    public String content;
    /* 分享主题*/
    @SerializedName("title")
    public String title;
    /* 分享位图*/
    @SerializedName("bitmap")
    public Bitmap bitmap;

    public ShareEntity() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: content, imgLink, title, link, then bitmap;
     * changing the order on only one side shifts values into the wrong fields.
     */
    protected ShareEntity(Parcel in) {
        content = in.readString();
        imgLink = in.readString();
        title = in.readString();
        link = in.readString();
        // Bitmap's class loader lets the nested Parcelable be rebuilt; a null bitmap written by
        // writeParcelable comes back as null.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(imgLink);
        dest.writeString(title);
        dest.writeString(link);
        dest.writeParcelable(bitmap, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to unparcel; it only delegates to the Parcel
     * constructor.
     */
    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel in) {
            return new ShareEntity(in);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
}
