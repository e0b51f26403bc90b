/*
 * Keeps a finish button in step with a text field. On every text change it reads the field's whole
 * current text: if that text is empty or only whitespace, the button gets the grey background and
 * is disabled; otherwise it gets the active background and is enabled.
 */
package com.zenlemex.chatapp.mine.setting

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.fourwy.mlynf.R

class FinishButtonWatcher(
    private val edtInputText: EditText,
    private val tvFinish: TextView
) :
    TextWatcher {
    @SuppressLint("SetTextI18n")
    override fun onTextChanged(
        sequence: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        val content = edtInputText.text.toString()
        // Trimming means input such as "   " still counts as empty and keeps the button disabled.
        if (content.trim().isEmpty()) {
            tvFinish.setBackgroundResource(R.drawable.shape_radius_24dp_cccccc)
            tvFinish.isEnabled = false
        } else {
            tvFinish.setBackgroundResource(R.drawable.shape_radius_24dp_7166f9)
            tvFinish.isEnabled = true
        }
    }

    override fun beforeTextChanged(
        sequence: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    override fun afterTextChanged(editable: Editable?) {

    }


}
