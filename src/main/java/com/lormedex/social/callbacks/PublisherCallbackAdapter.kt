/*
 * Open base for publisher events in which each override has an empty body, letting subclasses
 * handle only the stream state, quality, capture or join requests they need.
 */
package com.lormedex.social.callbacks

import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality

import java.util.HashMap

/**
 * 提供一些默认实现
 */
open class PublisherCallbackAdapter: IZegoLivePublisherCallback {

    /**
     * No-op; info is nullable, so an override must null-check it before reading any key.
     */
    public override fun onPublishStateUpdate(stateCode: Int, streamID: String?, info: HashMap<String, Any>?) {

    }

    /**
     * 更新此条流的质量参数
     */
    public override fun onPublishQualityUpdate(streamID: String?, quality: ZegoPublishStreamQuality?) {

    }

    /**
     * No-op; it takes no arguments, so an override learns only that the event happened.
     */
    public override fun onCaptureAudioFirstFrame() {

    }

    /**
     * 修改Config或者切换前后摄像头时回调
     */
    public override fun onCaptureVideoSizeChangedTo(width: Int, height: Int) {

    }

    /**
     * Same as the audio case: no arguments, so an override only learns the event occurred.
     */
    public override fun onCaptureVideoFirstFrame() {

    }

    /**
     * 主播端收到连麦请求，由观众端发送请求，主播端在此回调中接收
     */
    public override fun onJoinLiveRequest(requestID: Int, fromUserId: String?, fromUserName: String?, roomId: String?) {

    }
}
