/*
 * Runs when the storage permission for Qzone sharing is denied and shows a toast; the list of
 * denied permissions is passed along but never read.
 */
package com.zenlemex.chatapp.common.share

import com.fourwy.mlynf.R
import com.yanzhenjie.permission.Action
import tv.zenlemex.core.util.ToastUtils

class QzonePermissionAction private constructor() : Action<List<String>> {
    companion object {
        val instance:QzonePermissionAction = QzonePermissionAction()
    }
    override fun onAction(data: List<String>) {
        showQzonePermissionDenied(data)
    }

    fun showQzonePermissionDenied(permissions: List<String>) {
        ToastUtils.showToast(R.string.qzone_share_need_permission)
    }
}
