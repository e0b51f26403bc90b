package com.gj.rong.room

import com.gj.basemodule.ui.dialog.NormalDialog

/**
 * Exposes the view model's dialog as a property, so reads and writes go to the model.
 */
internal class DialogPropertyReference(private val model: RoomViewModel) {

    var dialog: NormalDialog?
        get() = model.dialog
        set(value) {
            model.dialog = value
        }

}
