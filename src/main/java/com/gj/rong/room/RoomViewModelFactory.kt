/*
 * ViewModel factory that ignores the requested class and builds a new RoomViewModel with the given
 * type on every call. The unchecked cast means a request for any other class fails only where the
 * result is used.
 */
package com.gj.rong.room

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RoomViewModelFactory(val type: Int) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return RoomViewModel(type) as T
    }

}
