/*
 * Dialog in the base_dialog style whose two buttons both close it; the open button first starts
 * TeenModeExplainActivity.
 */
package com.lormedex.calridex.teenmode

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.calridex.videolive.R
import com.lormedex.calridex.teenmode.activity.TeenModeExplainActivity

/**
 * Tells about teen mode: "open" leads to the teen mode page, "I know" closes.
 */
class TeenModeDialog(context: Context) : Dialog(context, R.style.base_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_teen_mode)
        // A tap outside does not close the dialog; the back key still does, since the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tvOpenTeenMode).setOnClickListener {
            TeenModeExplainActivity.start(context)
            dismiss()
        }
        findViewById<TextView>(R.id.tvKnow).setOnClickListener { dismiss() }
    }
}
