// Stand-in for Tencent UGC upload (com.tencent.ugcupload), an outside upload service no registry here serves. Nothing
// is sent: a publish of an existing file reports its whole size as uploaded and completes with the local file's URI
// as the video (and cover) URL and the file name as the video id; a missing file is refused at once.
package com.tencent.ugcupload.demo.videoupload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class TXUGCPublish {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private boolean canceled;

    public TXUGCPublish(Context context, String customKey) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        // The signature is never checked, so a publish succeeds whatever it holds.
        File video = param.videoPath == null ? null : new File(param.videoPath);
        if (video == null || !video.isFile()) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_FILE_NOT_EXIST;
        }
        canceled = false;
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
        result.videoId = video.getName();
        result.videoURL = Uri.fromFile(video).toString();
        if (param.coverPath != null && new File(param.coverPath).isFile()) {
            result.coverURL = Uri.fromFile(new File(param.coverPath)).toString();
        }
        long size = video.length();
        handler.post(() -> {
            if (listener != null && !canceled) {
                // There is a single progress call with the full size, where the real upload
                // reports in steps.
                listener.onPublishProgress(size, size);
            }
            if (listener != null && !canceled) {
                listener.onPublishComplete(result);
            }
        });
        return 0;
    }

    public void canclePublish() {
        canceled = true;
    }
}
