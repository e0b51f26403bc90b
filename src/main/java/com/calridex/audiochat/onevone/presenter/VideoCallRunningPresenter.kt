/*
 * Presenter for a call already in progress: creating it marks the shared ChatCallManager as a
 * video call, and isRunning always reports true.
 */
package com.calridex.audiochat.onevone.presenter

import com.calridex.audiochat.onevone.common.ChatCallManager
import com.calridex.audiochat.onevone.contract.CallViewContract

/**
 * 视频通话匹配成功后(当前正在进行视频通话)
 */
class VideoCallRunningPresenter(view: CallViewContract.CallView) : CallingPresenter(view) {

    private val callView: CallViewContract.CallView = view

    init {
        ChatCallManager.getInstance().setVideoCall(true)
    }

    override fun isRunning(): Boolean {
        return true
    }
}
