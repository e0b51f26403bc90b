/*
 * Holds the EditText so the keyboard call can be posted to run later rather than at once.
 */
package com.gj.rong.room

import android.widget.EditText
import tv.zenlemex.core.keyboard.KeyboardUtil

/**
 * Runnable that raises the soft keyboard for the red package input once it is posted.
 */
internal class ShowKeyboardRunnable(private val editText: EditText) : Runnable {

    override fun run() {
        KeyboardUtil.showKeyboard(editText)
    }
}
