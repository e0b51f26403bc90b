/*
 * Handles the say-hello button: it gathers the user ids of the adapter's selected users. If any
 * exist, it dismisses the dialog, logs an analytics event and asks the fragment to send greetings
 * and pickup.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.View
import com.fourwy.mlynf.R
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.zenlemex.chatapp.friends.viewbinder.RecommendUserAdpater
import tv.zenlemex.core.util.ToastUtils

internal class SayHelloClickListener(
    private val adapter: RecommendUserAdpater,
    private val dialog: MessageDialog2,
    private val fragment: HomeTopFragment,
    private val list: List<RecommendUserBean>
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Each selected user contributes exactly one id, so the result matches the selection order
        // and count.
        val userIds = adapter.getSelectedUsers().flatMap { listOf(it.userId) }
        if (!userIds.isNullOrEmpty()) {
            dialog.dismiss()
            OperationHelper.build().onEvent("ClickSocialTab_RecommendationPopup_SayHelloButton")
            fragment.sendGreetsAndPickup(userIds.toTypedArray())
        } else {
            ToastUtils.showToast(R.string.please_select_target_user)
        }
    }
}
