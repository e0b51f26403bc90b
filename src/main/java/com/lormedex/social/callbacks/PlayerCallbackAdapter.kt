/*
 * Open no-op base for the first player callback interface: each override has an empty body, so
 * subclasses pick which events to handle.
 */
package com.lormedex.social.callbacks

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality

/**
 * 提供一些默认实现
 */
open class PlayerCallbackAdapter: IZegoLivePlayerCallback {

    /**
     * No-op; stateCode arrives uninterpreted, so any success or failure check belongs in a
     * subclass.
     */
    public override fun onPlayStateUpdate(stateCode: Int, streamID: String?) {

    }

    /**
     * No-op; the reported size is not kept, so callers needing it must override this.
     */
    public override fun onVideoSizeChangedTo(streamID: String?, width: Int, height: Int) {

    }

    /**
     * 收到连麦请求，实现此回调可以接收到连麦请求
     */
    public override fun onInviteJoinLiveRequest(requestID: Int, fromUserId: String?, fromUserName: String?, roomId: String?) {

    }

    /**
     * 主播关闭连麦功能时，用户侧将接收到此回调
     */
    public override fun onRecvEndJoinLiveCommand(fromUserID: String?, fromUserName: String?, roomID: String?) {

    }

    /**
     *  SDK通过质量回调，通知上层拉流质量相关参数
     */
    public override fun onPlayQualityUpdate(streamId: String?, zegoStreamQuality: ZegoPlayStreamQuality?) {

    }
}
