// Stand-in for Tencent TRTC (com.tencent.trtc), an outside real-time call SDK no registry here serves. No device or
// network is used: calls are accepted, and the events the app waits for (room entered, microphone and camera ready,
// room left) are answered on the main thread as on success. No remote user ever joins.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCCloud {
    private static TRTCCloud instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private TRTCCloudListener listener;
    private boolean inRoom;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    private void answer(Runnable event) {
        handler.post(() -> {
            if (listener != null) {
                event.run();
            }
        });
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        inRoom = true;
        // The result is the ms since this call, at least 1, so it is always a success value;
        // unlike TRTC, no negative error code is given.
        answer(() -> listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
    }

    public void exitRoom() {
        if (inRoom) {
            inRoom = false;
            answer(() -> listener.onExitRoom(0));
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        // The view is never drawn into; only onCameraDidReady is posted.
        answer(() -> listener.onCameraDidReady());
    }

    public void stopLocalPreview() {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    public void switchCamera() {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void startLocalAudio() {
        answer(() -> listener.onMicDidReady());
    }

    public void stopLocalAudio() {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public void startPublishing(String streamId, int streamType) {
    }

    public void stopPublishing() {
    }

    public void setAudioRoute(int route) {
    }

    public void startSpeedTest(int sdkAppId, String userId, String userSig) {
    }
}
