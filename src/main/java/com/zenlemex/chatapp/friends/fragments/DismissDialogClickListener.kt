/*
 * Dismisses the held dialog on click; if the dialog is null, clicks do nothing.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.View
import com.gj.basemodule.ui.dialog.MessageDialog2

internal class DismissDialogClickListener(private val dialog: MessageDialog2?): View.OnClickListener {
    override fun onClick(v: View) {
        dialog?.dismiss()
    }
}
