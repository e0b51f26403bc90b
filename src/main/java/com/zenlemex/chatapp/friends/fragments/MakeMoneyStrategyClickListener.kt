/*
 * Handles a dialog button press: it closes the dialog, logs one of two analytics events, and opens
 * the make-money strategy web page. Which event is logged depends on the layout's selected state,
 * which serves as the checkbox value at the moment of the click.
 */
package com.zenlemex.chatapp.friends.fragments

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.holders.BooleanFlagHolder
import org.greenrobot.eventbus.EventBus

internal class MakeMoneyStrategyClickListener(
    private val dialog: MessageDialog2,
    private val context: Context,
    private val view: View,
    private val layout: LinearLayout
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        if (layout.isSelected) {
            // When the layout is selected, a true flag is also posted, but only while autoGreet
            // equals -1.
            OperationHelper.build().onEvent("ClickSocialTab_MakeMoneyPopup_OpenAuthorization&WatchButton")
            if (UserInfoConfig.getInstance().autoGreet == -1) {
                EventBus.getDefault().post(BooleanFlagHolder(true))
            }
        } else {
            OperationHelper.build().onEvent("ClickSocialTab_MakeMoneyPopup_CloseAuthorization&WatchButton")
        }
        // The page opens in both branches, after the dialog has already been dismissed.
        UrlActivity.start(
            context, WebConstants.getFullWebMDomain(WebConstants.MAKE_MONEY_STRATEGY), false, 819
        )
    }
}
