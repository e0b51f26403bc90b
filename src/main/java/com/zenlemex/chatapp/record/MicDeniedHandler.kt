/*
 * Permission-denied action that casts its argument to a list of strings and shows the
 * no-microphone toast. A shared Unit-typed instance is exposed as a static field.
 */
package com.zenlemex.chatapp.record

import com.fourwy.mlynf.R
import com.yanzhenjie.permission.Action
import tv.zenlemex.core.util.ToastUtils

internal class MicDeniedHandler<T> : Action<T> {

    override fun onAction(possibleList: T?) {
        showNoMicTip(possibleList as List<String>)
    }

    fun showNoMicTip(permissions: List<String>) {
        // 提示没有麦克风权限
        ToastUtils.showToast(R.string.record_no_mic)
    }

    companion object {
        @JvmField
        val instance = MicDeniedHandler<Unit>()
    }
}
