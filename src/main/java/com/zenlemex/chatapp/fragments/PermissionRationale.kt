/*
 * Supplies the AndPermission rationale step: it shows nothing to the user and resumes the pending
 * permission request at once through its executor.
 */
package com.zenlemex.chatapp.fragments

import android.content.Context
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

object PermissionRationale : Rationale<List<String>> {
    override fun showRationale(context: Context?, data: List<String>?, executor: RequestExecutor?) {
        proceed(context, data, executor!!)
    }

    // 不展示说明，直接继续请求
    private fun proceed(context: Context?, permissions: List<String>?, executor: RequestExecutor) {
        executor.execute()
    }
}
