/*
 * Dialog dismiss listener that cancels pending RxJava work when the dialog closes. The disposable
 * sits in an AtomicReference, so the work can be stored after the listener is attached.
 */
package com.gj.rong.room

import android.content.DialogInterface
import com.lormedex.calridex.common.UiUtils
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

internal class DisposeOnDismissListener(private val disposableRef: AtomicReference<Disposable?>) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface?) {
        // If the reference is empty or the work is already disposed, nothing happens; otherwise
        // the progress dialog is closed first and the work is disposed.
        disposableRef.get()?.let {
            if (!it.isDisposed) {
                UiUtils.dismissProgressDialog()
                it.dispose()
            }
        }
    }
}
