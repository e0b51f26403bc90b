/*
 * Each click flips the layout's selected state, so two clicks restore the original value.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.View
import android.widget.LinearLayout

internal class ToggleSelectedClickListener(
    private val view: View,
    private val layout: LinearLayout
) : View.OnClickListener {
    override fun onClick(v: View) {
        layout.isSelected = !layout.isSelected
    }
}
