/*
 * Pairs a presenter that switches auto pickup on or off with a view that supplies its host
 * activity and shows the resulting switch state.
 */
package com.zenlemex.chatapp.friends

import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.base.BasePresenter
import com.gj.basemodule.base.BaseView

interface AutoPickupContract {

    interface AutoPickupPresenter : BasePresenter<AutoPickupView> {
        fun toggleAutoPickup(enabled: Boolean)

    }

    interface AutoPickupView : BaseView<AutoPickupPresenter> {
        fun getHostActivity(): BaseMFragmentActivity

        fun setAutoPickup(status: Boolean)
    }


}
