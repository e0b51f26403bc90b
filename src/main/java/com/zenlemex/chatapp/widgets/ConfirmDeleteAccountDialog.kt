package com.zenlemex.chatapp.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.fourwy.mlynf.R
import org.greenrobot.eventbus.EventBus

/**
 * Last question before the account is deleted: confirming posts a [DeleteAccountEvent] and closes, cancelling only
 * closes.
 */
class ConfirmDeleteAccountDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_confirm_delete_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            EventBus.getDefault().post(DeleteAccountEvent())
            dismiss()
        }
    }
}
