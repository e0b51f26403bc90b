/*
 * Open base for room events where every shown handler is empty, so subclasses react only to the
 * stream, connection or kick-out events they choose.
 */
package com.lormedex.social.callbacks

import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.entity.ZegoStreamInfo

/**
 * 提供一些默认实现
 */
open class RoomCallbackAdapter: IZegoRoomCallback {
    /**
     * 主播推流之后用户将在列表中收到流增加，主播停止推流后用户侧将收到流减少的回调
     */
    override fun onStreamUpdated(type: Int, streamList: Array<ZegoStreamInfo?>?, roomId: String?) {

    }

    /**
     * The disconnect, reconnect and temporary-break handlers all ignore their error code and room
     * id here; each must be overridden separately to track connection state.
     */
    override fun onDisconnect(errorCode: Int, roomId: String?) {

    }

    override fun onReconnect(errorCode: Int, roomId: String?) {

    }

    override fun onTempBroken(errorCode: Int, roomId: String?) {

    }

    /**
     * 流的附加信息有更新
     */
    override fun onStreamExtraInfoUpdated(streamList: Array<ZegoStreamInfo?>?, roomId: String?) {

    }

    /**
     * 用户收到自定义信令的回调
     */
    override fun onRecvCustomCommand(userId: String?, userName: String?, content: String?, roomId: String?) {

    }

    /**
     * No-op; reason is a raw Int and extra is nullable, so overrides must handle both.
     */
    override fun onKickOut(reason: Int, roomId: String?, extra: String?) {

    }
}
