/*
 * Implements the second player callback interface with empty method bodies, so a subclass
 * overrides only the events it cares about and the rest are silently ignored. No state is kept,
 * and calls need no particular order.
 */
package com.lormedex.social.callbacks

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality

/**
 * 提供一些默认实现
 */
open class PlayerCallback2Adapter: IZegoLivePlayerCallback2 {
    public override fun onInviteJoinLiveRequest(requestID: Int, fromUserId: String?, fromUserName: String?, roomId: String?) {

    }

    //主播关闭连麦功能时，用户侧将接收到此回调
    public override fun onRecvEndJoinLiveCommand(fromUserID: String?, fromUserName: String?, roomID: String?) {

    }

    //SDK通过质量回调，通知上层拉流质量相关参数
    public override fun onPlayQualityUpdate(streamID: String?, streamQuality: ZegoPlayStreamQuality?) {

    }

    //音视频流状态发生变化，该回调将被触发
    public override fun onPlayStateUpdate(stateCode: Int, streamID: String?) {

    }

    /**
     * No-op; an override receives only the id of the stream whose first frame is reported.
     */
    public override fun onRenderRemoteVideoFirstFrame(streamId: String?) {

    }

    /**
     * No-op; the reported width and height are not stored, so any code needing the size must
     * override this.
     */
    public override fun onVideoSizeChangedTo(streamId: String?, width: Int, height: Int) {

    }

    //首帧远端视频到达时，SDK将会触发此回调
    public override fun onRecvRemoteVideoFirstFrame(streamId: String?) {

    }

    //首帧远端音频数据到达，SDK将会触发此回调
    public override fun onRecvRemoteAudioFirstFrame(streamId: String?) {

    }

    /**
     * No-op, like the camera status callback below; status and reason arrive as raw Int codes that
     * this class does not interpret.
     */
    public override fun onRemoteMicStatusUpdate(streamId: String?, status: Int, reason: Int) {

    }

    //当主播的摄像头状态改变时，SDK会触发此回调
    public override fun onRemoteCameraStatusUpdate(streamId: String?, status: Int, reason: Int) {

    }
}
