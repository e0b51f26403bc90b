/*
 * Delete-account confirmation shown as a DialogFragment: one button only closes it, the other
 * announces the confirmation on the default EventBus and then closes it.
 */
package com.zenlemex.chatapp.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.fourwy.mlynf.R
import org.greenrobot.eventbus.EventBus

/**
 * The last question before the account is deleted: confirming posts [DeleteAccountEvent], cancelling only closes.
 */
class ConfirmDeleteAccountDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because DialogFragment puts the returned view into its dialog
        // itself.
        return inflater.inflate(R.layout.dialog_confirm_delete_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tvConfirm).setOnClickListener {
            // Posted before dismiss, so subscribers hear of it while this fragment is still
            // attached.
            EventBus.getDefault().post(DeleteAccountEvent())
            dismiss()
        }
    }
}
