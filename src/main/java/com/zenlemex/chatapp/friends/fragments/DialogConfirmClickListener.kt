/*
 * Handles a dialog button press and reports it on the default EventBus: a positive press posts a
 * true flag before the dismissal event.
 */
package com.zenlemex.chatapp.friends.fragments

import android.content.DialogInterface
import com.zenlemex.chatapp.holders.BooleanFlagHolder
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent
import org.greenrobot.eventbus.EventBus

internal object DialogConfirmClickListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            EventBus.getDefault().post(BooleanFlagHolder(true))
        }
        // This is posted for every button, positive or not, and always after the flag event.
        EventBus.getDefault().post(OnSerialDialogDismissEvent())
    }
}
