/*
 * Ignores modelClass and always builds a CallGiftPanelViewModel for toUid. Asking for any other
 * class fails with a ClassCastException at the caller.
 */
package com.gj.rong.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the gift panel's view model for the user of the call. */
class CallGiftPanelViewModelFactory(private val toUid: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CallGiftPanelViewModel(toUid) as T
}
