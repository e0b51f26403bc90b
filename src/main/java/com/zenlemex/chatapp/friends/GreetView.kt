/*
 * Callbacks a screen implements to show each outcome of a greeting: the result, the coin,
 * recharge, profile, avatar and verify dialogs, errors and red packet rewards.
 */
package com.zenlemex.chatapp.friends

import com.gj.basemodule.base.BaseView
import com.zenlemex.chatapp.friends.model.PickupResult

interface GreetView<T> : BaseView<T> {
    fun showPickupResult(
        ids: Array<String>,
        message: List<PickupResult.MessageBean>,
        time: Long
    )

    fun showNoCoinDialog(url: String)
    fun showFirstRechargeDialog(img: String)
    fun showEditInfoDialog(msg: String)
    fun showAvatarAuditDialog()
    fun showError(code: Int, msg: String?)
    fun showRedPacketReward(redPacketId: String)
    fun showVerifyDialog()
}
