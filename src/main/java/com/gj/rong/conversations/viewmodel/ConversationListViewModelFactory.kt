package com.gj.rong.conversations.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ConversationListViewModelFactory : ViewModelProvider.Factory {

    /**
     * Always returns a new ConversationListViewModel, whatever class is requested. Asking for any
     * other type would fail with a ClassCastException at the call site.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return ConversationListViewModel() as T
    }
}
