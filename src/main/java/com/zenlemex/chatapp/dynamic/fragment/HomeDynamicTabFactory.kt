package com.zenlemex.chatapp.dynamic.fragment

import android.view.View
import android.widget.TextView
import com.fourwy.mlynf.R
import com.shizhefei.view.indicator.transition.OnTransitionTextListener

/**
 * Tells the indicator which TextView in each tab item to recolour and resize. The item must be
 * non-null and must contain tvText.
 */
class HomeDynamicTabFactory internal constructor() : OnTransitionTextListener() {
    override fun getTextView(tabItemView: View?, position: Int): TextView {
        return tabItemView!!.findViewById(R.id.tvText)
    }
}
