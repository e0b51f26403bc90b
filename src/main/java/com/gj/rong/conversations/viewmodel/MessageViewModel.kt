package com.gj.rong.conversations.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.ConnectionStatusEvent
import com.gj.rong.conversations.connection.ConnectionStatusHandler

class MessageViewModel : ViewModel() {

    private val messageStateLive = MutableLiveData<ConnectionStatusEvent>()
    val messageState: LiveData<ConnectionStatusEvent> = messageStateLive
    private val rongModelLive = MutableLiveData<RongModel>()
    val rongModel: LiveData<RongModel> = rongModelLive
    /**
     * The handler pushes each connection status event straight into LiveData. It runs from
     * construction until onCleared stops it.
     */
    private val messageFetcher = ConnectionStatusHandler { messageStateLive.value = it }
    /**
     * These carry no data; each notify call sets the value to 1 again, so observers get a signal
     * even though the value does not change.
     */
    private val recordLive = MutableLiveData<Byte>()
    val recordState: LiveData<Byte> = recordLive
    private val cancelLive = MutableLiveData<Byte>()
    val cancelState: LiveData<Byte> = cancelLive

    init {
        messageFetcher.start()
    }

    override fun onCleared() {
        super.onCleared()
        messageFetcher.stop()
    }

    fun postRongModel(rongModel: RongModel) {
        rongModelLive.value = rongModel
    }


    fun notifyRecordStart() {
        recordLive.value = 1
    }

    fun notifyCancel() {
        cancelLive.value = 1
    }
}
