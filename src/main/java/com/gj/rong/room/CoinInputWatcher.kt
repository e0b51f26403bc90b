/*
 * Keeps a send button's look and enabled state in step with text input. After each edit it checks
 * the edited text and edtCoin's current text, then switches tvCoin between two background
 * drawables and text colours.
 */
package com.gj.rong.room

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.gj.rong.R

internal class CoinInputWatcher(
        private val edtCoin: EditText,
        private val tvCoin: TextView
) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        // Both checks must pass to light the button; if either text is empty, the else branch puts
        // back the plain drawable and colour.
        if (s.isNotEmpty() && edtCoin.text.isNotEmpty()) {
            tvCoin.setBackgroundResource(R.drawable.shape_send_redpackage_light)
            tvCoin.setTextColor(Color.parseColor("#FF2424"))
        } else {
            tvCoin.setBackgroundResource(R.drawable.shape_send_redpackage)
            tvCoin.setTextColor(Color.parseColor("#FFD2A8"))
        }
        // The send button is enabled only while both fields are non-empty.
        val enable = s.isNotEmpty() && edtCoin.text.isNotEmpty()
        tvCoin.isSelected = enable
        tvCoin.isEnabled = enable
    }

    /**
     * Only the state after an edit matters, so the before and during hooks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
