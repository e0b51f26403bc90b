/*
 * Permission callback that shows the no-microphone toast, through showNoMicToast, whenever it is
 * invoked.
 */
package com.zenlemex.chatapp.mine.setting

import com.fourwy.mlynf.R
import com.yanzhenjie.permission.Action
import tv.zenlemex.core.util.ToastUtils

internal object NoMicPermissionCallback : Action<List<String>> {
    override fun onAction(data: List<String>) {
        showNoMicToast(data)
    }

    fun showNoMicToast(permissions: List<String>) {
        ToastUtils.showToast(R.string.record_no_mic)
    }
}
