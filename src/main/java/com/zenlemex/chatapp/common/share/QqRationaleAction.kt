/*
 * Serves as the rationale step of the QQ storage permission request, shared through one instance;
 * it shows nothing and calls executor.execute() at once, so the request continues without
 * explaining anything to the user.
 */
package com.zenlemex.chatapp.common.share

import android.content.Context
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

class QqRationaleAction private constructor() : Rationale<List<String>> {
    companion object {
        val instance:QqRationaleAction = QqRationaleAction()
    }
    override fun showRationale(context: Context, data: List<String>, executor: RequestExecutor) {
        executeQqRationale(context, data, executor)
    }

    fun executeQqRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
        executor.execute()
    }
}
