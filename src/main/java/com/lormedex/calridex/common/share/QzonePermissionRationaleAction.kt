/*
 * AndPermission rationale step for the QZone share button; it shows no explanation and calls
 * executor.execute() at once, so the permission request goes on without waiting for the user.
 */
package com.lormedex.calridex.common.share

import android.content.Context
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

object QzonePermissionRationaleAction : Rationale<MutableList<String>> {

    override fun showRationale(context: Context?, permissions: MutableList<String>?, executor: RequestExecutor) {
        continueQzoneRationale(context, permissions, executor)
    }

    private fun continueQzoneRationale(context: Context?, permissions: MutableList<String>?, executor: RequestExecutor) {
        executor.execute()
    }


}
