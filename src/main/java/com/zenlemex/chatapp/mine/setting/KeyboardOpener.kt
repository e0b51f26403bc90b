/*
 * Holds only the EditText it was built with and hands it to KeyboardUtil each time run is called.
 */
package com.zenlemex.chatapp.mine.setting

import android.widget.EditText
import tv.zenlemex.core.keyboard.KeyboardUtil

/**
 * Opens the soft keyboard for the given field; it is meant to be posted so it runs after the view
 * is laid out.
 */
internal class KeyboardOpener(private val edtInputText: EditText) : Runnable {
    override fun run() {
        KeyboardUtil.showKeyboard(edtInputText)
    }
}
