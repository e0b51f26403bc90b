/*
 * Supplies TrtcManager.instance, either through getViewModel or when the object is invoked as a
 * no-argument function.
 */
package com.zenlemex.chatapp.match.activity

import com.calridex.audiochat.onevone.viewmodel.TrtcManager

object ViewModelSupplier : () -> TrtcManager {

    fun getViewModel(): TrtcManager {
        return TrtcManager.instance
    }

    override fun invoke(): TrtcManager {
        return getViewModel()
    }
}
