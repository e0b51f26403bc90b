/*
 * Button that enables itself only while every watched EditText holds text. It also wraps any click
 * listener so that taps within repeatTime of the previous tap are dropped, and it hides the soft
 * keyboard before passing a tap on. Text changes flow from each TextWatcher into
 * updateEnabledState, and clicks flow through the wrapper installed in setOnClickListener.
 */
package com.gj.basemodule.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText

class NormalButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    Button(context, attrs, defStyle) {

    /**
     * Time of the most recent tap in milliseconds, whether accepted or dropped; it starts at 0, so
     * a first tap passes.
     */
    private var lastClickTime: Long = 0

    private val watchedEditTexts = mutableListOf<EditText>()

    private var repeatTime: Long = 600

    /**
     * @param editTexts 关联 [EditText]，任一 [editTexts] 内容为空时 [NormalButton.isEnabled] == false，否则 isEnabled == true
     */
    fun watchEditTexts(vararg editTexts: EditText) {
        editTexts.forEach {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    updateEnabledState()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })
            // Watched fields accumulate, so a second call adds to the list rather than replacing
            // it, and the state is rechecked after each field is added.
            watchedEditTexts.add(it)
            updateEnabledState()
        }
    }

    fun setRepeatTime(time: Long) {
        repeatTime = time
    }

    private fun updateEnabledState() {
        var isValid = true
        // Any empty field disables the button and only a list with no empty field enables it, so
        // an empty list leaves it enabled.
        watchedEditTexts.forEach {
            if (it.text.isEmpty()) {
                isValid = false
                isEnabled = false
            }
        }
        if (isValid) {
            isEnabled = true
        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener {
            // The comparison is strict. With the default 600 ms, taps at 0, 400 and 800 ms run
            // only the first, because dropped taps also refresh lastClickTime and so steady rapid
            // tapping stays suppressed.
            if (System.currentTimeMillis() - lastClickTime > repeatTime) {
                context.hideKeyboard(it)
                listener?.onClick(it)
            }
            lastClickTime = System.currentTimeMillis()
        }
    }

    private fun Context.hideKeyboard(it: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
    }
}
