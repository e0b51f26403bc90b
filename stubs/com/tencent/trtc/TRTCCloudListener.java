// Stand-in for Tencent TRTC (com.tencent.trtc), an outside real-time call SDK no registry here serves: room events.
package com.tencent.trtc;

import android.os.Bundle;

/**
 * The stub TRTCCloud fires only onEnterRoom, onExitRoom, onMicDidReady and onCameraDidReady; the
 * others never come.
 */
public abstract class TRTCCloudListener {
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onMicDidReady() {
    }

    public void onCameraDidReady() {
    }

    public void onTryToReconnect() {
    }

    public void onConnectionLost() {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }
}
