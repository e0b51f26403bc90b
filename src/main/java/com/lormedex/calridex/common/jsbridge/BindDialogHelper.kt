/*
 * Shows a two-button prompt: the negative button finishes the given Activity, and the positive
 * button only dismisses the dialog.
 */
package com.lormedex.calridex.common.jsbridge

import android.app.Activity
import com.lormedex.calridex.R
import com.lormedex.calridex.ui.CalridexDialogBuilder
import tv.zenlemex.core.util.ToastUtils

class BindDialogHelper {
    fun showBindDialog(activity: Activity) {
        val builder = CalridexDialogBuilder(activity).build()
        builder.setMessage(ToastUtils.getString(R.string.bind_dialog_msg))
        builder.setNegativeButton(ToastUtils.getString(R.string.bind_dialog_cancel), FinishActivityListener(activity))
        // The built dialog is passed to its own positive listener, which is how that button closes
        // it.
        builder.setPositiveButton(ToastUtils.getString(R.string.bind_dialog_uncancel), DismissDialogListener(builder))
        builder.show()
    }
}
