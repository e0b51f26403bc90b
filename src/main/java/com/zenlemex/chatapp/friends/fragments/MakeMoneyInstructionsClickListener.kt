/*
 * Opens the make-money instructions web page in UrlActivity on click.
 */
package com.zenlemex.chatapp.friends.fragments

import android.content.Context
import android.view.View
import com.gj.basemodule.common.WebConstants
import com.zenlemex.chatapp.activity.UrlActivity
import tv.zenlemex.core.util.ToastUtils

internal class MakeMoneyInstructionsClickListener(
    private val context: Context
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Skips clicks that ToastUtils reports as a fast double click, so a double tap does not
        // open the page twice.
        if (ToastUtils.isFastDoubleClick()) {
            return
        }
        UrlActivity.start(
            context, WebConstants.getFullWebMDomain(WebConstants.MAKE_MONEY_INSTRUCTIONS)
        )
    }
}
