/*
 * Connects an intimacy conversation list to the UI by passing each call on to an IntimacyManager.
 * The manager's list and adapter-change callbacks feed replaying relays, and its sync state and
 * block count feed a Boolean relay and LiveData. Building the object subscribes to
 * IntimacyUpdater's completion relay and registers with EventBus. onCleared unregisters from
 * EventBus, destroys the manager and clears the subscriptions.
 */
package com.gj.rong.intimacy

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.model.OnIMVoiceMsgReadEvent
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.AdapterUI
import com.gj.rong.conversations.Changer
import com.gj.rong.conversations.ConversationsData
import com.gj.rong.event.ModelEvent
import com.gj.rong.event.RongCloudNewMsgAfterHandleEvent
import com.gj.rong.message.CustomerMessage
import com.jakewharton.rxrelay2.ReplayRelay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.rong.imlib.model.Conversation
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IntimacyListViewModel : ViewModel() {

    private val manager = IntimacyManager()
    /**
     * ReplayRelay re-sends every past value to each new subscriber, so a late subscriber sees the
     * whole history of lists; the voice-read handler reads its value, the last list accepted.
     */
    private val conversationsRelay: ReplayRelay<ConversationsData> = ReplayRelay.create<ConversationsData>()
    val items = conversationsRelay as Observable<ConversationsData>
    private val adapterUiRelay: ReplayRelay<AdapterUI> = ReplayRelay.create<AdapterUI>()
    val adapterDataChange = adapterUiRelay as Observable<AdapterUI>
    private val rongModelData = MutableLiveData<RongModel>()
    val rongModelLive = rongModelData as LiveData<RongModel>
    private val boolRelay:ReplayRelay<Boolean> = ReplayRelay.create<Boolean>()
    var boolStream = boolRelay as Observable<Boolean>
    private val intData = MutableLiveData<Int>()
    val intLive = intData as LiveData<Int>

    /**
     * Holds the completion-relay subscription and any sync-state subscription so onCleared can
     * drop them together.
     */
    private var compositeDisposable = CompositeDisposable()

    init {
        // Manager results reach items and adapterDataChange only through these two callbacks.
        manager.itemsChange = {
            conversationsRelay.accept(it)
        }

        manager.adapterDataChange = {
            adapterUiRelay.accept(it)
        }

        compositeDisposable.add(IntimacyUpdater.getCompletionRelay().subscribe {
            Logger.t(TAG).d("收到更新亲密度消息，重新刷新。。", *emptyArray<Any>())
            // Each completion reloads with forceRemote set to true.
            refresh(true)
        })
        // Paired with the unregister in onCleared; the three @Subscribe handlers below run on the
        // main thread.
        EventBus.getDefault().register(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ModelEvent) {
        // Events whose model is null are ignored.
        event.model?.let {
            manager.mergeRongModel(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RongCloudNewMsgAfterHandleEvent) {
        Logger.d("亲密列表收到与 ${event.message?.targetId} 的新会话了", *emptyArray<Any>())
        event.message?.let {
            manager.onNewMessage(it, event.unreadCount)
        }
    }

    //语音消息已读
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: OnIMVoiceMsgReadEvent) {
        Log.d("TAG", "onEventMainThread() called with: event = " + event.cmp)
        // Takes RongModel items from the latest list whose latest message is a CustomerMessage
        // carrying a voiceMsgCmp, then copies the read flag onto the first one whose mid matches;
        // the object is changed in place, and no new list is emitted.
        conversationsRelay?.value?.items?.filterIsInstance<RongModel>()?.map { it.conversation }
                ?.filter { it.latestMessage is CustomerMessage }?.map { it.latestMessage as CustomerMessage }
                ?.filter { it.extra?.msgInfo?.voiceMsgCmp != null }?.map { it.extra!!.msgInfo!!.voiceMsgCmp }
                ?.firstOrNull { it.mid == event.cmp.mid }?.let {
                    Log.d("TAG", "onEventMainThread() called 更新已读状态：" + event.cmp.read)
                    it.read = event.cmp.read
                }
        // Sent whether or not a match was found, with Changer.ALL and position -1.
        adapterUiRelay.accept(AdapterUI(Changer.ALL, -1))
    }

    @SuppressLint("CheckResult")
    fun observeSyncState() {
        // The subscription is stored through doOnSubscribe and set up before startSync is called;
        // it subscribes on the io scheduler and forwards each Boolean to boolStream.
        manager
                .syncStateRelay
                .subscribeOn(RxSchedulers.io())
                .doOnSubscribe(Consumer { compositeDisposable.add(it) })
                .subscribe(Consumer {
                    boolRelay.accept(it)
                })

        manager.startSync()
    }

    fun refresh(forceRemote: Boolean) {
        manager.loadIntimacy(forceRemote)
    }

    fun addRongModel(rongModel: RongModel) {
        manager.addRongModel(rongModel)
    }

    fun isCanLoadMore(): Boolean {
        return manager.isRepositoryReady()
    }

    fun reset() {
        manager.clearAndRefresh()
    }

    fun selectRongModel(rongModel: RongModel, selected: Boolean) {
        // True pins the model to the top; false unpins it.
        if (selected) {
            manager.pinToTop(rongModel)
        } else {
            manager.unpinFromTop(rongModel)
        }
    }

    fun removeRongModel(rongModel: RongModel) {
        manager.removeRongModel(rongModel)
    }

    fun pinRongModel(rongModel: RongModel) {
        manager.addRongModel(rongModel)
    }

    fun sync() {
        manager.reloadAll()
    }

    fun refreshAll() {
        manager.onUserStateChanged(true)
    }

    fun observeCount() {
        manager.countIntimacyBlock {
            // LiveData.value can only be set on the main thread, so the manager must invoke this
            // callback there.
            intData.value = it
        }
    }

    fun handleConversation(conversation: Conversation) {
        manager.markAsRead(conversation)
    }

    override fun onCleared() {
        // Unregistering stops the handlers above from reaching this instance after it is cleared.
        EventBus.getDefault().unregister(this)
        manager.destroy()
        compositeDisposable.clear()
    }

    companion object {
        private const val TAG = "IntimacyListViewModel"
    }
}
