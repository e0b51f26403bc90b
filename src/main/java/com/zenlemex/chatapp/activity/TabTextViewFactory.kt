/*
 * Tells the indicator's text-transition listener which TextView in each tab item to restyle: the
 * one with id tvText.
 */
package com.zenlemex.chatapp.activity

import android.view.View
import android.widget.TextView
import com.fourwy.mlynf.R
import com.shizhefei.view.indicator.transition.OnTransitionTextListener

class TabTextViewFactory internal constructor() : OnTransitionTextListener() {
    override fun getTextView(tabItemView: View, position: Int): TextView {
        return tabItemView.findViewById(R.id.tvText)
    }
}
