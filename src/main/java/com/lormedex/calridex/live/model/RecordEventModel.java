/*
 * Result of a screen capture or a video recording, passed between Android components as a
 * Parcelable. The Bitmap constructor saves the image to a cache file and keeps only its path, with
 * isVideo false. The string constructor keeps the video and cover paths and code, with isVideo
 * true. Both constructors leave the upload URLs null for callers to set. The parcel constructor
 * and writeToParcel must keep the same field order.
 */
package com.lormedex.calridex.live.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lormedex.calridex.CalridexApp;
import com.gj.basemodule.utils.BitmapUtils;
import com.gj.effect.util.FileUtils;

/**
 * 录制视频或截图的结果
 */
public class RecordEventModel implements Parcelable {

    public String videoPath;

    public String coverPath;

    public String uploadVideoUrl;

    public String uploadCoverUrl;

    public boolean isVideo;

    public String bitmapPath;

    public String code;

    /**
     * 截图用
     */
    public RecordEventModel(@NonNull Bitmap bitmap) {
        // Every capture uses the same cache file name. A new capture therefore replaces the file
        // that an earlier model's bitmapPath points to.
        String pathOut = FileUtils.getCacheFilePath(CalridexApp.applicationContext, "immmm.jpeg");
        BitmapUtils.saveBitmap(bitmap, pathOut, 100);
        this.bitmapPath = pathOut;
        this.isVideo = false;
    }

    public RecordEventModel(@NonNull String videoPath, @NonNull String coverPath, String code) {
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.isVideo = true;
        this.code = code;
    }


    protected RecordEventModel(Parcel in) {
        videoPath = in.readString();
        coverPath = in.readString();
        uploadVideoUrl = in.readString();
        uploadCoverUrl = in.readString();
        // The boolean travels as one byte, where any nonzero value means true; this must match the
        // writeByte in writeToParcel.
        isVideo = in.readByte() != 0;
        bitmapPath = in.readString();
        code = in.readString();
    }

    public static final Creator<RecordEventModel> CREATOR = new Creator<RecordEventModel>() {
        @Override
        public RecordEventModel createFromParcel(Parcel in) {
            return new RecordEventModel(in);
        }

        @Override
        public RecordEventModel[] newArray(int size) {
            return new RecordEventModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven fields in exactly the order the parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeString(coverPath);
        dest.writeString(uploadVideoUrl);
        dest.writeString(uploadCoverUrl);
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeString(bitmapPath);
        dest.writeString(code);
    }
}
