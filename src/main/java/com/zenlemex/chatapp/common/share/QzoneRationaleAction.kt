/*
 * Serves as the rationale step of the Qzone storage permission request, shared through one
 * instance; it shows nothing and calls executor.execute() at once, so the request continues
 * without explaining anything to the user.
 */
package com.zenlemex.chatapp.common.share

import android.content.Context
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

class QzoneRationaleAction private constructor() : Rationale<List<String>> {
    companion object {
        val instance:QzoneRationaleAction = QzoneRationaleAction()
    }
    override fun showRationale(context: Context, data: List<String>, executor: RequestExecutor) {
        executeQzoneRationale(context, data, executor)
    }

    fun executeQzoneRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
        executor.execute()
    }
}
