/*
 * Declares the friends pickup list screen. Its presenter loads one page of users for a given type
 * and greets chosen member IDs. Its view receives each page with a success flag and an optional
 * message.
 */
package com.zenlemex.chatapp.friends

import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.base.BasePresenter
import com.zenlemex.chatapp.friends.model.FriendsUserBean

interface FriendsPickupContract {
    interface PickupPresenter : BasePresenter<PickupListView> {
        fun loadUserList(page: Int, type: Int)

        fun sendGreet(memberIDs: Array<String>)
    }


    interface PickupListView : GreetView<PickupPresenter> {
        fun getHostActivity(): BaseMFragmentActivity
        fun showUserList(
            targetPage: Int,
            success: Boolean,
            userList: List<FriendsUserBean>,
            msg: String?
        )
    }

}
