// Stand-in for ZEGO LiveRoom (com.zego), an outside real-time audio/video SDK no registry here serves. No device or network is used:
// calls are accepted, and the answers the app waits for (login, publishing and playing started) come on the main
// thread as on success. The room holds no other user's stream.
package com.zego.zegoliveroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;

public class ZegoLiveRoom {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;
    private boolean initialized;
    private String roomID;

    public static void setConfig(String config) {
    }

    public static void setAudioDeviceMode(int mode) {
    }

    public static void setTestEnv(boolean testEnv) {
    }

    public static boolean setUser(String userID, String userName) {
        return userID != null && !userID.isEmpty();
    }

    public static void uploadLog() {
    }

    /**
     * appID, appSign and context are ignored and this always succeeds; the SDK uses the app ID and
     * sign to authenticate the app with its service.
     */
    public boolean initSDK(long appID, byte[] appSign, Context context) {
        initialized = true;
        return true;
    }

    public boolean unInitSDK() {
        initialized = false;
        roomID = null;
        handler.removeCallbacksAndMessages(null);
        return true;
    }

    public void enableAEC(boolean enable) {
    }

    public void enableAECWhenHeadsetDetected(boolean enable) {
    }

    public boolean loginRoom(String roomID, String roomName, int role, IZegoLoginCompletionCallback callback) {
        if (!initialized) {
            return false;
        }
        this.roomID = roomID;
        handler.post(() -> callback.onLoginCompletion(0, new ZegoStreamInfo[0]));
        return true;
    }

    public boolean logoutRoom() {
        roomID = null;
        return true;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public void setZegoDeviceEventCallback(IZegoDeviceEventCallback callback) {
    }

    public boolean startPublishing(String streamID, String title, int flag) {
        if (roomID == null) {
            return false;
        }
        handler.post(() -> {
            if (publisherCallback != null) {
                publisherCallback.onPublishStateUpdate(0, streamID, new HashMap<>());
            }
        });
        return true;
    }

    public boolean stopPublishing() {
        return true;
    }

    public boolean startPlayingStream(String streamID, Object view) {
        if (roomID == null) {
            return false;
        }
        handler.post(() -> {
            if (playerCallback != null) {
                playerCallback.onPlayStateUpdate(0, streamID);
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        return true;
    }

    public boolean updatePlayView(String streamID, Object view) {
        return true;
    }

    public boolean setViewMode(int mode, String streamID) {
        return true;
    }

    public boolean activateVideoPlayStream(String streamID, boolean active) {
        return true;
    }

    public boolean activateAudioPlayStream(String streamID, boolean active) {
        return true;
    }

    public void setPlayVolume(int volume) {
    }

    /**
     * This and the device calls below return true and change nothing; in the SDK they turn the
     * microphone, camera and speaker on or off.
     */
    public boolean enableMic(boolean enable) {
        return true;
    }

    public boolean enableCamera(boolean enable) {
        return true;
    }

    public boolean setFrontCam(boolean front) {
        return true;
    }

    public boolean setBuiltInSpeakerOn(boolean on) {
        return true;
    }

    public boolean enableBeautifying(int feature) {
        return true;
    }

    public boolean setPreviewView(Object view) {
        return true;
    }

    public boolean setPreviewViewMode(int mode) {
        return true;
    }

    public boolean startPreview() {
        return initialized;
    }

    public boolean stopPreview() {
        return true;
    }
}
