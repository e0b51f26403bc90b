/*
 * Player contract: register a BooleanCallback, start, check whether active, then release.
 */
package com.gj.basemodule.listener

/**
 * @Description: 接口:: 视频的播放状态
 */
interface PlayerStateListener {
    fun setStateListener(listener: BooleanCallback)

    fun onStart()

    fun isActive(): Boolean

    fun release()
}
