/*
 * Decides which first-visit dialog to request on the default EventBus each time it runs. On the Ks
 * channel it asks for the auto say-hi dialog, but only on a first visit with autoGreet at -1. Off
 * that channel it asks for the make-money dialog when StrategyWindowCache reports that the current
 * user's strategy window has not been shown.
 */
package com.zenlemex.chatapp.friends.fragments

import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.common.StrategyWindowCache
import com.zenlemex.chatapp.model.ShowAutoSayHiDialogEvent
import com.zenlemex.chatapp.model.ShowMakeMoneyDialogEvent
import org.greenrobot.eventbus.EventBus

internal object FirstVisitDialogPoster: Runnable {
    override fun run() {
        // All three conditions must hold, and autoGreet must be exactly -1.
        if (UserInfoConfig.getInstance().isFirstInMakeFriend &&
            AppConfig.getInstance().isKsChannel && UserInfoConfig.getInstance().autoGreet == -1) {
            EventBus.getDefault().post(ShowAutoSayHiDialogEvent())
            // The flag is cleared right after posting, so this dialog is posted at most once while
            // the flag stays false.
            UserInfoConfig.getInstance().updateIsFirstInMakeFriend(false)
        }

        // This check is independent of the first, and the two need opposite isKsChannel values, so
        // one run never posts both events.
        if (!AppConfig.getInstance().isKsChannel && !StrategyWindowCache.getInstance()
                .isStrategyShown(UserInfoConfig.getInstance().id)
        ) {
            EventBus.getDefault().post(ShowMakeMoneyDialogEvent())
        }
    }
}
