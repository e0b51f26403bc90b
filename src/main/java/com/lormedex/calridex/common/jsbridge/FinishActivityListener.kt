/*
 * Finishes the Activity it was built with on any click; BindDialogHelper's negative button uses it
 * to close the screen.
 */
package com.lormedex.calridex.common.jsbridge

import android.app.Activity
import android.view.View

/**
 * Finishes the given [Activity] on click.
 */
internal class FinishActivityListener(private val activity: Activity)
    : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}
