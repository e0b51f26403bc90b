/*
 * Function object that calls refresh on whichever RefreshListener it is given.
 */
package com.zenlemex.chatapp.friends.fragments

import com.gj.basemodule.listener.RefreshListener

internal object RefreshListAction: (RefreshListener) -> Unit {
    override fun invoke(it: RefreshListener) {
        it.refresh()
    }
}
