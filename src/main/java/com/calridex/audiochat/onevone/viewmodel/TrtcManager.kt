/*
 * Wraps one shared TRTC cloud object for one-on-one audio and video calls: local and remote video,
 * camera switching, entering and leaving a room, mute, audio route and a speed test. The TRTCCloud
 * is created on first access of trtcCloud, and its beauty settings are applied once at that time.
 * isFrontCamera holds the camera side last passed in, so that switchCamera2 can turn a wanted side
 * into a single toggle. Callers start a preview, join with enterRoom2, and then leave through one
 * of the two exit methods.
 */
package com.calridex.audiochat.onevone.viewmodel

import android.content.Context
import com.gj.basemodule.BaseApp
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.login.model.MFConfig
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

class TrtcManager private constructor(context: Context) {

    /**
     * Beauty setup runs inside the lazy initializer, so it happens once, on first use of
     * trtcCloud, and not when the manager is constructed.
     */
    private val trtcCloudLazy = lazy {
        TRTCCloud.sharedInstance(context).apply {
            beautyManager.run {
                setBeautyStyle(1)
                setBeautyLevel(6f)
            }
        }
    }

    val trtcCloud: TRTCCloud by trtcCloudLazy

    /**
     * Set by both preview starters and by switchCamera2, and read only by switchCamera2 to decide
     * whether a toggle is needed.
     */
    private var isFrontCamera: Boolean = true

    fun startLocalPreview2(isFrontCamera: Boolean, view: TXCloudVideoView?) {
        // A null view makes the call do nothing, and isFrontCamera keeps its old value.
        if (view == null) return
        this.isFrontCamera = isFrontCamera
        trtcCloud.startLocalPreview(isFrontCamera, view)
    }

    fun stopLocalPreview2() {
        trtcCloud.stopLocalPreview()
    }

    fun startRemoteView2(userId: String, view: TXCloudVideoView?) {
        if (view == null) return
        trtcCloud.startRemoteView(userId, view)
    }

    fun stopRemoteView2(userId: String) {
        trtcCloud.stopRemoteView(userId)
    }

    fun switchCamera2(isFrontCamera: Boolean) {
        // switchCamera only toggles the camera, so the stored side is checked first. For example,
        // if true is stored and false is asked for, the camera toggles once and false is stored; a
        // second request for false then returns early.
        if (this.isFrontCamera == isFrontCamera) return
        this.isFrontCamera = isFrontCamera
        trtcCloud.switchCamera()
    }

    /**
     * Same as startLocalPreview2, except the view cannot be null, so there is no guard.
     */
    fun startCameraPreview(isFrontCamera: Boolean, txCloudVideoView: TXCloudVideoView) {
        this.isFrontCamera = isFrontCamera
        trtcCloud.startLocalPreview(isFrontCamera, txCloudVideoView)
    }

    fun stopCameraPreview() {
        trtcCloud.stopLocalPreview()
    }

    /**
     * Audio calls enter with the audio-call scene and no encoder change. Video calls first set a
     * portrait encoder config at 15 fps and bitrate 550, then enter with the video-call scene. In
     * both cases local audio starts and the role is anchor before enterRoom.
     */
    fun enterRoom2(type: Int, userId: String, userSig: String?, roomId: Int, streamId: String) {
        var appScene: Int = TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL
        //设置视频编码参数
        if (type == TYPE_VIDEO) {
            val encParam = TRTCCloudDef.TRTCVideoEncParam()
            encParam.videoResolution = 108
            encParam.videoFps = 15
            encParam.videoBitrate = 550
            encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
            trtcCloud.setVideoEncoderParam(encParam)
        }

        val trtcParams = TRTCCloudDef.TRTCParams(SDK_APP_ID, userId, userSig, roomId, streamId, "")
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor
        trtcCloud.startLocalAudio()
        // Replaces any listener set earlier with one that overrides nothing.
        trtcCloud.setListener(EmptyTrtcListener)
        trtcCloud.enterRoom(trtcParams, if (type == TYPE_VIDEO) TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL else appScene)
    }

    /**
     * Stops audio and publishing before exiting, but leaves the camera preview running;
     * stopPreviewAndExit stops the preview instead.
     */
    fun stopPublishingAndExit() {
        trtcCloud.stopLocalAudio()
        trtcCloud.stopPublishing()
        trtcCloud.exitRoom()
    }

    fun stopPreviewAndExit() {
        trtcCloud.stopLocalPreview()
        trtcCloud.stopLocalAudio()
        trtcCloud.exitRoom()
    }

    fun muteLocalAudio2(mute: Boolean) {
        trtcCloud.muteLocalAudio(mute)
    }

    fun startSpeedTest2() {
        // The speed test runs only when a user signature is present; otherwise nothing happens.
        MFConfig.getInstance().userSig?.let {
            trtcCloud.startSpeedTest(SDK_APP_ID, UserInfoConfig.getInstance().id, it)
        }
    }

    fun setAudioRoute2(useSpeaker: Boolean) {
        trtcCloud.setAudioRoute(if (!useSpeaker) TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE else TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER)
    }

    /**
     * Builds the single instance with the application context when the companion's instance field
     * is first initialised.
     */
    private object InstanceHolder {
        val instance: TrtcManager = TrtcManager(BaseApp.appContext)
    }

    companion object {
        const val SDK_APP_ID: Int = 0

        const val TYPE_AUDIO = 1//语聊
        const val TYPE_VIDEO = 2//视聊

        @JvmField
        val instance = InstanceHolder.instance
    }

    /**
     * Listener with no overrides, installed by enterRoom2.
     */
    object EmptyTrtcListener : TRTCCloudListener()
}
