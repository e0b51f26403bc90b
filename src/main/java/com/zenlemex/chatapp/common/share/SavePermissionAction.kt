/*
 * Runs when the storage permission for saving the invite image is denied and shows a toast; the
 * list of denied permissions is passed along but not read.
 */
package com.zenlemex.chatapp.common.share

import com.fourwy.mlynf.R
import com.yanzhenjie.permission.Action
import tv.zenlemex.core.util.ToastUtils

class SavePermissionAction private constructor() : Action<List<String>> {
    companion object {
        val instance:SavePermissionAction = SavePermissionAction()
    }
    override fun onAction(data: List<String>) {
        showSavePermissionDenied(data)
    }

    fun showSavePermissionDenied(permissions: List<String>) {
        ToastUtils.showToast(R.string.invite_save_permission)
    }
}
