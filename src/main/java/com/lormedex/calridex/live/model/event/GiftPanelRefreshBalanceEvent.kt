/*
 * Constructing this event also pushes the balance into UserInfoConfig's coin value.
 */
package com.lormedex.calridex.live.model.event

import com.gj.basemodule.model.UserInfoConfig

class GiftPanelRefreshBalanceEvent(var balance: String) {

    init {
        UserInfoConfig.getInstance().updateCoin(balance)
    }

}
