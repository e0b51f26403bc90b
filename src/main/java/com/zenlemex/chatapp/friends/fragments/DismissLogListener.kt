/*
 * On any dialog dismissal, logs an analytics message and then posts the serial-dialog dismissal
 * event on the default EventBus.
 */
package com.zenlemex.chatapp.friends.fragments

import android.content.DialogInterface
import com.lormedex.calridex.d.util.AnalyticsLogger
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent
import org.greenrobot.eventbus.EventBus

internal object DismissLogListener: DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        AnalyticsLogger.log("mmmm", "发送下一个事件89")
        EventBus.getDefault().post(OnSerialDialogDismissEvent())
    }
}
