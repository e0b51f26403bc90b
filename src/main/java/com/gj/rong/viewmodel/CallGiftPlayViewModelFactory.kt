/*
 * Creates CallGiftPlayViewModel bound to targetUid, which ViewModelProvider cannot supply through
 * a constructor by itself.
 */
package com.gj.rong.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CallGiftPlayViewModelFactory(val targetUid:String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CallGiftPlayViewModel(targetUid) as T
    }
}
