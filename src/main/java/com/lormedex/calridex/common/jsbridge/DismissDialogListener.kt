/*
 * Holds the dialog it was built with and dismisses it on any click; BindDialogHelper uses it for
 * its positive button.
 */
package com.lormedex.calridex.common.jsbridge

import android.view.View
import com.lormedex.calridex.ui.CalridexDialogBuilder

/**
 * Dismisses the given dialog on click.
 */
internal class DismissDialogListener(private val dialog: CalridexDialogBuilder)
    : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
