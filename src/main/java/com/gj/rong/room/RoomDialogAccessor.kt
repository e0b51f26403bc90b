/*
 * Stores nothing itself, so a dialog set here is the same instance that RoomViewModel later reads.
 */
package com.gj.rong.room

import com.gj.basemodule.ui.dialog.MessageDialog2

/**
 * Exposes the view model's dialog as a property, so reads and writes go to the model.
 */
internal class RoomDialogAccessor(private val model: RoomViewModel) {

    var dialog: MessageDialog2
        get() = model.dialog
        set(value) {
            model.dialog = value
        }

}
