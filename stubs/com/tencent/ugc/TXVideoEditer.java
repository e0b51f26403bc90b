// Stand-in for Tencent UGC (com.tencent.ugc), an outside video SDK no registry here serves. Thumbnails are taken with
// android.media.MediaMetadataRetriever; generateVideo writes the source file to the output path as it is (no
// transcoding or cutting: the encoder is not rebuilt) on a worker thread and answers on the main thread.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class TXVideoEditer {
    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoPath;
    private TXVideoGenerateListener generateListener;
    private volatile boolean canceled;

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return new File(videoPath).isFile() ? 0 : -1;
    }

    public void setVideoBitrate(int bitrate) {
    }

    public void setCutFromTime(long startTime, long endTime) {
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        generateListener = listener;
    }

    public void getThumbnail(List<Long> timeList, int width, int height, boolean fast, TXThumbnailListener listener) {
        final String path = videoPath;
        canceled = false;
        new Thread(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                for (int i = 0; i < timeList.size() && !canceled; i++) {
                    long timeMs = timeList.get(i);
                    // The fast flag is ignored: each frame is always the nearest sync frame.
                    Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    listener.onThumbnail(i, timeMs, frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true));
                }
            } catch (RuntimeException ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    public void generateVideo(int videoCompressed, String videoOutputPath) {
        final String source = videoPath;
        canceled = false;
        new Thread(() -> {
            TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
            try {
                // The file is copied as it is, and the cut range, bitrate and videoCompressed are
                // ignored, unlike UGC, which re-encodes to the chosen quality.
                Files.copy(new File(source).toPath(), new File(videoOutputPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
                result.retCode = TXVideoEditConstants.GENERATE_RESULT_OK;
            } catch (IOException | RuntimeException e) {
                result.retCode = TXVideoEditConstants.GENERATE_RESULT_FAILED;
                result.descMsg = String.valueOf(e.getMessage());
            }
            handler.post(() -> {
                if (!canceled && generateListener != null) {
                    if (result.retCode == TXVideoEditConstants.GENERATE_RESULT_OK) {
                        // Progress comes once, as 1, just before completion, never in steps as in
                        // UGC.
                        generateListener.onGenerateProgress(1f);
                    }
                    generateListener.onGenerateComplete(result);
                }
            });
        }).start();
    }

    public void cancel() {
        canceled = true;
    }

    public void release() {
        canceled = true;
        generateListener = null;
    }
}
