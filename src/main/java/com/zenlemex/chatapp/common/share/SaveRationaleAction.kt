/*
 * Serves as the rationale step of the save-image storage permission request, shared through one
 * instance; it shows nothing and calls executor.execute() at once, so the request continues
 * without explaining anything to the user.
 */
package com.zenlemex.chatapp.common.share

import android.content.Context
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

class SaveRationaleAction private constructor() : Rationale<List<String>> {
    companion object {
        val instance:SaveRationaleAction = SaveRationaleAction()
    }
    override fun showRationale(context: Context, data: List<String>, executor: RequestExecutor) {
        executeSaveRationale(context, data, executor)
    }

    fun executeSaveRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
        executor.execute()
    }
}
