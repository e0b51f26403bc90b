/*
 * Runs when the storage permission for QQ sharing is denied and shows a toast; the list of denied
 * permissions is passed along but not read.
 */
package com.zenlemex.chatapp.common.share

import com.fourwy.mlynf.R
import com.yanzhenjie.permission.Action
import tv.zenlemex.core.util.ToastUtils

class QqPermissionAction private constructor() :  Action<List<String>> {
    companion object {
        val instance:QqPermissionAction = QqPermissionAction()
    }
    override fun onAction(data: List<String>) {
        showQqPermissionDenied(data)
    }

    fun showQqPermissionDenied(permissions: List<String>) {
        ToastUtils.showToast(R.string.qq_share_need_permission)
    }
}
