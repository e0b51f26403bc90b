// Stand-in for ZEGO LiveRoom (com.zego), an outside real-time audio/video SDK no registry here serves: device errors.
package com.zego.zegoliveroom.callback;

public interface IZegoDeviceEventCallback {
    void onDeviceError(String deviceName, int errorCode);
}
