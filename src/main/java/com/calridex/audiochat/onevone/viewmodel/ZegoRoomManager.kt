/*
 * Wraps the live room held by ZegoManager for video calls: local preview, playback of a remote
 * stream, camera control and reporting of device errors. Construction initialises ZegoManager with
 * the current user id and turns on beautifying, so every new instance repeats that setup. A
 * typical sequence is startPreview with a TextureView, optionally setDeviceErrorCallback, then
 * startPlaying for the peer's stream, and finally stopPreview and clearPreview.
 */
package com.calridex.audiochat.onevone.viewmodel

import android.view.TextureView
import com.orhanobut.logger.Logger
import com.lormedex.social.callbacks.DeviceEventAdapter
import com.calridex.audiochat.onevone.zego.ZegoManager
import com.gj.basemodule.model.UserInfoConfig
import com.zego.zegoliveroom.ZegoLiveRoom
import tv.zenlemex.core.util.NetworkUtils
import tv.zenlemex.core.util.ToastUtils

class ZegoRoomManager {

    private val zegoLiveRoom: ZegoLiveRoom

    companion object {
        private const val TAG = "ZegoVideoRoom"
    }

    init {
        // The same user id is passed as both init arguments.
        ZegoManager.getInstance().init(UserInfoConfig.getInstance().id, UserInfoConfig.getInstance().id)
        zegoLiveRoom = ZegoManager.getInstance().liveRoom
        zegoLiveRoom.enableBeautifying(3)
    }

    /**
     * The view and view mode are bound before the preview starts; the returned flag is the SDK's
     * result from startPreview.
     */
    fun startPreview(textureView: TextureView): Boolean {
        zegoLiveRoom.setPreviewView(textureView)
        zegoLiveRoom.setPreviewViewMode(1)
        return zegoLiveRoom.startPreview()
    }

    fun setDeviceErrorCallback(errorBlock: () -> Unit) {
        // Installs a new device event callback each time; clearPreview removes it by passing null.
        zegoLiveRoom.setZegoDeviceEventCallback(object : DeviceEventAdapter() {
            override fun onDeviceError(deviceName: String?, errorCode: Int) {
                // The caller's block runs before the error is logged.
                errorBlock.invoke()
                Logger.t(TAG).e("deviceName : $deviceName, errorCode : $errorCode", *emptyArray<Any>())
            }
        })
    }

    fun clearPreview() {
        zegoLiveRoom.setPreviewView(null)
        zegoLiveRoom.setZegoDeviceEventCallback(null)
    }

    fun setFrontCamera(isFrontCamera: Boolean) {
        zegoLiveRoom.setFrontCam(isFrontCamera)
    }

    /**
     * A null view is passed straight through to updatePlayView.
     */
    fun setRemoteView(streamID: String, view: TextureView?) {
        zegoLiveRoom.updatePlayView(streamID, view)
    }

    fun enableCamera(enable: Boolean) {
        Logger.d("需要设置相机状态：$enable", *emptyArray<Any>())
        zegoLiveRoom.enableCamera(enable)
    }

    @JvmOverloads
    fun stopPreview(force: Boolean = false) {
        if (force) {
            zegoLiveRoom.stopPreview()
            return
        }
        if (!NetworkUtils.isNetworkAvailable(ToastUtils.getContext())) {
            zegoLiveRoom.stopPreview()
        }
    }

    /**
     * Starts the stream into the view, then sets its view mode and activates both its video and
     * its audio.
     */
    fun startPlaying(streamID: String, textureView: TextureView) {
        zegoLiveRoom.startPlayingStream(streamID, textureView)
        zegoLiveRoom.setViewMode(1, streamID)
        zegoLiveRoom.activateVideoPlayStream(streamID, true)
        zegoLiveRoom.activateAudioPlayStream(streamID, true)
    }
}
