/*
 * AndPermission rationale step for the QQ share button that shows no explanation and calls
 * executor.execute() straight away, so the system permission request goes on at once.
 */
package com.lormedex.calridex.common.share

import android.content.Context
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

object PermissionRationaleAction : Rationale<MutableList<String>> {

    override fun showRationale(context: Context?, data: MutableList<String>?, executor: RequestExecutor) {
        continueRationale(context, data, executor)
    }

    private fun continueRationale(context: Context?, permissions: List<String>?, executor: RequestExecutor) {
        executor.execute()
    }
}
