/*
 * Declares the recommend screen. Besides the greeting callbacks, its view shows recommended users,
 * the auto pickup state and a gift. Its presenter loads recommendations and gifts, greets members
 * and toggles auto pickup.
 */
package com.zenlemex.chatapp.friends

import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.base.BasePresenter
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.zenlemex.chatapp.model.FriendGiftModel

interface RecommendContract {
    interface RecommendView : GreetView<RecommendPresenter> {
        fun getHostActivity(): BaseMFragmentActivity

        fun setAutoPickup(status: Boolean)
        fun showRecommendUsers(data: List<RecommendUserBean?>)

        fun showGift(gift: FriendGiftModel)
    }

    interface RecommendPresenter : BasePresenter<RecommendView> {
        fun loadRecommend()
        fun loadGift()

        fun sendGreet(memberIDs: Array<String>)

        fun toggleAutoPickup(enabled: Boolean)

    }
}
