/*
 * Keeps the red package send button in step with text input. After each edit it checks the edited
 * text and edtRedPackageNum's current text, then switches tvRedPackage between a lit and a plain
 * drawable and text colour.
 */
package com.gj.rong.room

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.gj.rong.R

internal class RedPackageNumWatcher(
        private val edtRedPackageNum: EditText,
        private val tvRedPackage: TextView
) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        // Both texts must be non-empty to light the button; an empty one in either place sends
        // control to the else branch and the plain style.
        if (s.isNotEmpty() && edtRedPackageNum.text.isNotEmpty()) {
            tvRedPackage.setBackgroundResource(R.drawable.shape_send_redpackage_light)
            tvRedPackage.setTextColor(Color.parseColor("#FF2424"))
        } else {
            tvRedPackage.setBackgroundResource(R.drawable.shape_send_redpackage)
            tvRedPackage.setTextColor(Color.parseColor("#FFD2A8"))
        }
        // The send button is enabled only while both fields are non-empty.
        val enable = s.isNotEmpty() && edtRedPackageNum.text.isNotEmpty()
        tvRedPackage.isSelected = enable
        tvRedPackage.isEnabled = enable
    }

    /**
     * The before and during hooks are left empty because only the final text after an edit decides
     * the style.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
