/*
 * Dismiss callback for the multi-envelope dialog: it reports onCancel to the optional action
 * listener, then stops the view's animations.
 */
package com.zenlemex.chatapp.redenvelope

import android.content.DialogInterface
import com.gj.basemodule.listener.DialogActionListener

internal class MultiEnvelopeDismissListener(
  private val listener: DialogActionListener?,
  private val view: RedMultiEnvelopeDialogView
) : DialogInterface.OnDismissListener {
  override fun onDismiss(dialog: DialogInterface?) {
    listener?.onCancel()
    view.stopAllAnimations()
  }
}
