/*
 * Each click toggles the layout's selected state and stores the new value in StrategyWindowCache.
 * The value is keyed by the current user's id, so the choice is kept per user.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.View
import android.widget.LinearLayout
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.common.StrategyWindowCache

internal class NoShowAgainClickListener(private val layout: LinearLayout): View.OnClickListener {
    override fun onClick(view: View) {
        layout.isSelected = !layout.isSelected
        val userId = UserInfoConfig.getInstance().id
        StrategyWindowCache.getInstance().setNoShow(userId, layout.isSelected)
    }
}
