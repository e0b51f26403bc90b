/*
 * Callback receiving a row's UserBean and its list position for a row action.
 */
package com.zenlemex.chatapp.mine.others

import com.zenlemex.chatapp.friends.model.UserBean

interface ItemActionListener {
    fun onItemAction(user: UserBean, position: Int)
}
