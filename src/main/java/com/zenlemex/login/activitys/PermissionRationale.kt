package com.zenlemex.login.activitys

import android.content.Context
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

/**
 * Every rationale request is resumed at once through executor.execute(), so no explanation is ever
 * shown.
 */
internal object PermissionRationale : Rationale<List<String>> {
    override fun showRationale(context: Context, data: List<String>, executor: RequestExecutor) {
        onShowRationale(context, data, executor)
    }

    fun onShowRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
        executor.execute()
    }
}
