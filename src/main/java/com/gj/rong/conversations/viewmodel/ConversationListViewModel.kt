package com.gj.rong.conversations.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.orhanobut.logger.Logger
import com.gj.basemodule.model.OnIMVoiceMsgReadEvent
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.AdapterUI
import com.gj.rong.conversations.Changer
import com.gj.rong.conversations.ConversationState
import com.gj.rong.conversations.ConversationsData
import com.gj.rong.conversations.connection.RoomSource
import com.gj.rong.conversations.provider.ConversationListProvider
import com.gj.rong.event.MessageEvent
import com.gj.rong.event.MessageHolder
import com.gj.rong.event.ModelEvent
import com.gj.rong.event.RongCloudNewMsgAfterHandleEvent
import com.gj.rong.event.RongCloudNewMsgEvent
import com.gj.rong.message.CustomerMessage
import com.gj.rong.observer.NetworkObserver
import com.gj.rong.room.model.SimpleRoomData
import com.jakewharton.rxrelay2.ReplayRelay
import io.reactivex.Observable
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.ApiResponse2

/**
 * Keeps conversation list state for the screen and turns the provider's callbacks and EventBus
 * events into relays and LiveData, so the screen only sees these streams.
 */
class ConversationListViewModel : ViewModel() {
    private val listRepository = RoomSource()
    private val provider = ConversationListProvider()

    /**
     * Both relays are ReplayRelays, so a subscriber that attaches after a rotation or a late
     * subscribe still gets every emitted value.
     */
    private val conversationsRelay = ReplayRelay.create<ConversationsData>()
    val items: Observable<ConversationsData> = conversationsRelay

    private val adapterUiRelay = ReplayRelay.create<AdapterUI>()
    val adapterDataChange: Observable<AdapterUI> = adapterUiRelay

    private val rongModelLive = MutableLiveData<RongModel>()
    val rongModel: LiveData<RongModel> = rongModelLive

    private val conversationStateLive = MutableLiveData<ConversationState>()
    val conversationState: LiveData<ConversationState> = conversationStateLive

    private val unreadCountLive = MutableLiveData<Int>()
    val unreadCount: LiveData<Int> = unreadCountLive

    /**
     * This only reports whether the provider has cached conversations; nothing in this class sets
     * it.
     */
    val isLoading: Boolean get() = provider.hasCachedConversations()

    init {
        provider.itemsChange = { conversationsRelay.accept(it) }
        provider.adapterDataChange = { adapterUiRelay.accept(it) }
        // Registration happens at construction, so a handler can run before any screen subscribes;
        // the replay relays keep what they emit for later.
        EventBus.getDefault().register(this)
    }

    //**************************生命周期**************************************************
    override fun onCleared() {
        // Unregister first so no event handler reaches the provider after it is released below.
        EventBus.getDefault().unregister(this)
        provider.release()
        listRepository.clearDisposables()
    }
    //*************************业务处理****************************************************

    fun updateListEnabled(isEnable: Boolean) {
        provider.loadConversations(isEnable)
    }

    fun queryRoomInfo(rongModel: RongModel) {
        val conversation = rongModel.conversation
        val targetId = conversation.targetId
        listRepository.fetchRoom(targetId)
            .subscribe(object : NetworkObserver<SimpleRoomData>() {
                override fun onNext(t: SimpleRoomData) {
                    conversationStateLive.value = ConversationState(
                        canNavigateToRoom = true,
                        conversation = conversation,
                        roomInfo = t,
                        errorMessage = null
                    )
                }

                // A true result lets the observer show its default toast for the API error. Codes
                // 102 and 103 still toast, but the conversation is also deleted locally; 106 is
                // shown through conversationState instead of a toast.
                override fun shouldToastApiError(e: ApiException?): Boolean {
                    var showToast = true
                    e?.let {
                        it.code.let { code ->
                            if (code == 103 || code == 102) {
                                 // This deletes locally only; the request itself failed, so no
                                 // room data is published.
                                 provider.deleteConversation(rongModel)
                             }
                            if (code == 106) {
                                showToast = false
                                conversationStateLive.value = ConversationState(
                                    canNavigateToRoom = false,
                                    conversation = conversation,
                                    roomInfo = null,
                                    errorMessage = it.message
                                )
                            }
                        }
                    }
                    return showToast
                }
            })

    }

    fun removeConversation(rongModel: RongModel) {
        provider.deleteConversation(rongModel)
    }

    fun refresh() {
        provider.reloadConversations()
    }

    fun setDisturbed(rongModel: RongModel) {
        listRepository.fetchRoomList()
            .subscribe(object : NetworkObserver<ApiResponse2>() {
                override fun onNext(t: ApiResponse2) {
                    provider.notifyModelChanged(rongModel)
                    UserInfoConfig.getInstance().updateDisturbedStatus()
                }
            })
    }

    fun pinConversation(rongModel: RongModel) {
        provider.updateUserInfo(rongModel)
    }

    fun setTop(rongModel: RongModel, isTop: Boolean) {
        if (isTop) {
            provider.pinConversation(rongModel)
        } else {
            provider.unpinConversation(rongModel)
        }
    }

    fun clearHistory(rongModel: RongModel) {
        provider.addModel(rongModel)
    }

    fun loadMore() {
        provider.clearList()
    }

    fun refreshAll() {
        provider.removeExpiredConversations(true)
    }

    fun observeUnreadCount() {
        provider.observeUnreadCount { unreadCountLive.value = it }
    }

    fun openConversation(conversation: Conversation) {
        provider.updateConversation(conversation)
    }
    //*************************EventBus监听***************************************************

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ModelEvent) {
        event.model?.let { provider.updateFromCopy(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RongCloudNewMsgEvent) {
        // The target id may print as "null", since the message is checked only after logging.
        Logger.d("收到与 ${event.message?.targetId} 的新会话了")
        val message = event.message
        if (message != null) {
            postMessageEvent(message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageHolder) {
        postMessageEvent(event.message)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: OnIMVoiceMsgReadEvent) {
        Log.d("TAG", "onEventMainThread() called with: event = ${event.cmp}")
        // This reads the last replayed snapshot. It is null if the provider has not emitted any
        // conversations yet, and then only the redraw below happens.
        val model = conversationsRelay.value
        if (model != null) {
            // Only conversations whose latest message is a CustomerMessage with voice info are
            // searched. The first one whose mid matches gets its read flag changed in place, so no
            // new list is emitted.
            model.items.filterIsInstance<RongModel>().map {
                it.conversation
            }.filter { conversation ->
                conversation.latestMessage is CustomerMessage
            }.map { conversation ->
                conversation.latestMessage as CustomerMessage
            }.mapNotNull { customerMessage ->
                customerMessage.extra?.msgInfo?.voiceMsgCmp
            }.firstOrNull { voiceMsgCmp ->
                voiceMsgCmp.mid == event.cmp.mid
            }?.let {
                Log.d("TAG", "onEventMainThread() called 更新已读状态：${event.cmp.read}")
                it.read = event.cmp.read
            }
        }
        // Because the matching model was changed in place, every row is redrawn; -1 goes with
        // Changer.ALL instead of a single position. This happens even when no match was found.
        adapterUiRelay.accept(AdapterUI(Changer.ALL, -1))
    }

    private fun postMessageEvent(message: Message) {
        // The status that provider.onNewMessage returns is passed on, so other subscribers act
        // after the list has already handled the message.
        val status = provider.onNewMessage(message)
        EventBus.getDefault().post(RongCloudNewMsgAfterHandleEvent(message, status))
    }
}
