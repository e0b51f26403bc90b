/*
 * Call states, each with the Int code that VideoCallStates.of maps back.
 */
package com.calridex.audiochat.onevone.models

enum class VideoCallState(val value: Int) {
    /**
     * 对方发起的视频通话请求
     */
    INCOMING(0),

    /**
     * 向对方发起的视频通话/发起通话
     */
    OUTGOING(1),

    /**
     * 视频通话中/正在通话
     */
    RUNNING(2)
}
