/*
 * Carries share content (text, an image link, a title, a link and an optional Bitmap), filled by
 * Gson from the keys shown and passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order: the four strings first and the Bitmap
 * last.
 */
package com.zenlemex.chatapp.common.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 分享bean
 */
public class ShareEntity implements Parcelable {


    @SerializedName("content")
    public String content;

    @SerializedName("imgLink")
    public String imgLink;

    @SerializedName("title")
    public String title;

    @SerializedName("link")
    public String link;

    @SerializedName("bitmap")
    public Bitmap bitmap;

    public ShareEntity() {
    }

    protected ShareEntity(Parcel in) {
        content = in.readString();
        imgLink = in.readString();
        title = in.readString();
        link = in.readString();
        // Bitmap is itself Parcelable, so it is read with its own class loader; a null bitmap
        // written through writeParcelable reads back as null.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(imgLink);
        dest.writeString(title);
        dest.writeString(link);
        dest.writeParcelable(bitmap, flags);
    }
}
