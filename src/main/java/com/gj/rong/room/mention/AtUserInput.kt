/*
 * bind attaches the input to an EditText, and addAtMessage returns the spannable text for a chosen
 * user.
 */
package com.gj.rong.room.mention

import android.text.Spannable
import android.widget.EditText

/**
 * The @mention input of a chat room.
 */
interface AtUserInput {
    fun bind(editText: EditText)

    fun addAtMessage(user: MentionSpan): Spannable
}
