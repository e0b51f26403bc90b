/*
 * Roles of the caller's waiting screen: the view starts waiting, times out or shows an error, and
 * the presenter refuses, cancels or releases the call.
 */
package com.calridex.audiochat.onevone.contract

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner

/**
 * 主叫方等待接听界面
 */
interface CallUpContract {

    interface CallUpView {
        val lifecycleOwner: LifecycleOwner

        /** 界面就绪，开始呼叫等待 */
        fun startCallUp(bundle: Bundle?)

        /** 60 秒无人接听 */
        fun onTimeout()

        fun onError(msg: String)
    }

    interface CallUpPresenterApi {
        fun refuseCall(uid: String, cause: String?)

        fun onCallCancelled()

        fun onDestroy()
    }
}
