package com.zenlemex.chatapp.dynamic.fragment

import android.view.View
import android.widget.TextView
import com.fourwy.mlynf.R
import com.shizhefei.view.indicator.a.a_2

class HomeDynamicTabFactory internal constructor() : a_2() {
    /**
     * Assumes every tab item layout contains a tvText view; a null tabItemView throws here.
     */
    override fun a(tabItemView: View?, position: Int): TextView {
        return tabItemView!!.findViewById(R.id.tvText)
    }
}
