/*
 * Keeps a conversation list that holds only conversations whose intimacy passes
 * IntimacyUpdater.isIntimacyReached, builds it by paging on first run, and keeps it current as
 * messages and model updates arrive. startSync pages through private conversations. Each page is
 * filtered, given user info and saved, then signals syncCompleteRelay, whose subscriber either
 * asks for the next page or, once paging is over, loads the first page of saved entries through
 * loadIntimacy. New messages, merges, pins and removals edit the list held by
 * intimacyNoMoreProvider, keep conversationExistChecker in step with it, and report positions
 * through adapterDataChange, while loaded pages go out through itemsChange. Most subscriptions are
 * added to compositeDisposable, so destroy ends them together.
 */
package com.gj.rong.intimacy

import android.annotation.SuppressLint
import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.api.DefaultObserver
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.config.AppPrefs
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.AdapterUI
import com.gj.rong.conversations.Changer
import com.gj.rong.conversations.ConversationDiff
import com.gj.rong.conversations.ConversationsData
import com.gj.rong.conversations.GroupConversationItem
import com.gj.rong.conversations.RongConversationException
import com.gj.rong.conversations.RongModelUpdate
import com.gj.rong.conversations.connection.ConversationHandler
import com.gj.rong.conversations.connection.NewMessageHandler
import com.gj.rong.conversations.lookup.ConversationExistChecker
import com.gj.rong.conversations.lookup.ConversationPositionFinder
import com.gj.rong.conversations.provider.ConversationUserInfoUpdater
import com.gj.rong.conversations.provider.UserInfoQueue
import com.gj.rong.event.EmptyEvent
import com.gj.rong.intimacy2.intimacy
import com.gj.rong.observer.NetworkObserver
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import tv.zenlemex.core.log.Logger as Logger2
import tv.zenlemex.core.network.exception.NetworkException
import tv.zenlemex.core.rx.SchedulerTransformer
import tv.zenlemex.core.util.ToastUtils

class IntimacyManager {

    companion object {
        private const val TAG = "Intimacy"
        /**
         * Page size for loadIntimacy; each call after the first asks for this many entries,
         * starting at the current item count.
         */
        private const val PAGE_SIZE = 20 // 一页数据
    }

    /**
     * Receives the whole item list after each loadIntimacy page. It is lateinit, so it must be
     * assigned before any load finishes, or the access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemsChange: (data: ConversationsData) -> Unit
    /**
     * Receives single-row or whole-list change notices. Nearly every mutating method calls it, so
     * it must be assigned before those methods or their async results run.
     */
    lateinit var adapterDataChange: (data: AdapterUI) -> Unit

    /**
     * Paging cursor for startSyncIntimacy. Zero means no page has been read yet; after each
     * non-empty page it holds the sentTime of that page's first conversation.
     */
    private var lastSyncTime: Long = 0
    /**
     * In-memory stop flag for paging, set only by the error path of startSyncIntimacy.
     */
    private var initialSyncDone: Boolean = false

    private val compositeDisposable = CompositeDisposable()

    /**
     * Shared by the position finder and the list provider. The add and remove calls in this class
     * keep it matching the entries in intimacyNoMoreProvider.
     */
    private val conversationExistChecker = ConversationExistChecker()

    // 寻找小密对应的 Position
    private val conversationFilter =
        ConversationPositionFinder(conversationExistChecker )

    // 处理小密的增删改查
    internal val conversationRepository = ConversationHandler()
    /**
     * Wraps the same repository, so user info it saves or loads lands in the data this class
     * reads.
     */
    internal val conversationUserInfoUpdater = ConversationUserInfoUpdater(
        conversationRepository
    )
    /**
     * Collects models that need fresh user info and hands batches to loadNewUserInfo, which
     * reports each batch's outcome back to the queue.
     */
    private val userInfoQueue =
        UserInfoQueue { loadNewUserInfo(it) }


    private val intimacyUpdater = IntimacyUpdater()

    private val privateConversationsProvider =
        PrivateConversationProvider()

    private val newMessageHandler =
        NewMessageHandler(conversationRepository, conversationFilter)

    /**
     * Owns the ordered list shown to the user: a fixed or pinned top block, then normal entries
     * starting at getNormalOffset.
     */
    internal val intimacyNoMoreProvider =
        IntimacyNoMoreProvider(
            this,
            conversationRepository,
            conversationExistChecker
        )

    // 同步亲密度状态监听
    private val syncCompleteRelay: PublishRelay<Boolean> = PublishRelay.create()
    /**
     * Public sync state. startSync emits false when paging begins, and true is emitted once paging
     * stops for any reason.
     */
    val syncStateRelay: PublishRelay<Boolean> = PublishRelay.create()

    /**
     * Set on the first page of a sync run. Reading it before that throws IllegalStateException
     * from the notNull delegate.
     */
    private var startSyncIntimacyTimeMills: Long by Delegates.notNull()


    init {
        // Subscribing at construction matters because a PublishRelay does not replay. An event
        // sent before this subscriber exists would be lost, and the paging loop would stall.
        subscribeSyncState()
    }

    @SuppressLint("CheckResult")
    private fun subscribeSyncState() {
        // Drives the paging loop. Each page's end sends an event, and this subscriber starts the
        // next page or finishes. subscribeOn moves only the subscription; each event runs on the
        // thread that calls accept, which in startSyncIntimacy is after observeOn(io).
        syncCompleteRelay
            .subscribeOn(RxSchedulers.io())
            .doOnSubscribe { compositeDisposable.add(it) }
            .subscribe {
                // The persisted flag is set by a short page, and the in-memory flag by a page
                // error. Either one stops further paging.
                if (AppPrefs.getInstance().isIntimacyInitialled || initialSyncDone) {
                    syncStateRelay.accept(true)
                    Logger.t(TAG).i("全部会话亲密度同步完成 耗时: ${(System.currentTimeMillis() - startSyncIntimacyTimeMills) / 1000f}秒")
                    // Finishing always reloads from offset zero, so the list shows the first page
                    // of saved entries.
                    loadIntimacy(true)
                    return@subscribe
                }
                startSyncIntimacy()
            }
    }

    /**
     * Reads one page of conversations after lastSyncTime, keeps those whose intimacy is reached,
     * attaches any missing user info, saves the result, and then signals syncCompleteRelay.
     */
    private fun startSyncIntimacy() {
        Logger.t(TAG).d("开始同步会话亲密度...")
        // Only the first page of a run records the start time, so the duration logged at the end
        // covers every page.
        if (lastSyncTime == 0L) {
            startSyncIntimacyTimeMills = System.currentTimeMillis()
        }
        // 先查询一页会话数据
        privateConversationsProvider.loadConversationPage(lastSyncTime)
            .doOnNext {
                if (it.isNotEmpty()) {
                    lastSyncTime = it.first().sentTime
                }
                // A page with fewer than 50 conversations is taken as the last one. The persisted
                // flag it sets makes startSync skip paging on later starts.
                if (it.size < 50) {
                    AppPrefs.getInstance().isIntimacyInitialled = true
                    AppPrefs.getInstance().lastUpdateIntimacyTime = System.currentTimeMillis()
                }
            }
            .observeOn(RxSchedulers.io())
            // 过滤出亲密度达标的会话
            .flatMap { filterConversations(it) }
            // 将过滤后的会话转为 RongModel
            .map {
                Logger.t(TAG).i("二次过滤后会话条数 ---> ${it.size}")
                conversationUserInfoUpdater.buildFromModels(it)
            }
            .flatMap {
                Logger.t(TAG).i("转换RongModels后")
                // Only models that lack user info need a network load. Otherwise the diff passes
                // straight through.
                if (it.noUserInfoModels.isNullOrEmpty())
                    Observable.just(it)
                else {
                    attachUserInfo(it)
                }
            }
            .flatMap {
                Logger.t(TAG).i("更新亲密度到数据库  --> ${it.models.size}")
                for (model in it.models) {
                    Logger.t(TAG).d("${model.conversation.targetId} -- ${model.userInfo?.intimacy} -- ${model.userInfo?.lastMsgTimeMills}")
                }
                // Saving is the last step of a page. Its emission triggers the doOnNext that
                // signals the next round.
                queryIntimacy(it.models)
            }
            .observeOn(RxSchedulers.io())
            .doOnSubscribe { compositeDisposable.add(it) }
            .doOnNext {
                Logger.t(TAG).i("本次会话同步完成 --> ${it.size}")
                syncCompleteRelay.accept(true)
            }
            .doOnError {
                Logger.t(TAG).e(it.message ?: "本次同步亲密度异常")
                // Any error ends the sync for this run. initialSyncDone is set in memory only, so
                // the next relay event loads intimacy instead of paging again. The persisted
                // initialized flag stays false, so the sync runs again on the next start.
                initialSyncDone = true
                // Only a NetworkException with code 60001 also records the update time. Other
                // errors leave it unchanged.
                if (it is NetworkException && it.code == 60001) {
                    AppPrefs.getInstance().lastUpdateIntimacyTime = System.currentTimeMillis()
                }
                // A failure still emits into the relay. The subscriber ignores the value, and
                // finishes because the in-memory flag is set.
                syncCompleteRelay.accept(false)
            }
            .subscribe(DefaultObserver())
    }

    /**
     * Maps conversations with a type to models, refreshes intimacy when any model is below the
     * threshold, then keeps only models that reach it. Example: three models, one below the
     * threshold, so all three go through queryIntimacyModels, and the final filter re-reads each
     * intimacy after that refresh. The mapper must give every model a userInfo, since userInfo!!
     * throws NullPointerException on a null one, and that error reaches the error path of
     * startSyncIntimacy.
     */
    private fun filterConversations(list: List<Conversation>): Observable<List<RongModel>> {
        Logger.t(TAG).i("原会话条数 ---> ${list.size}")
        return Observable.fromIterable(list)
            .filter { conversation ->
                conversation.conversationType != null
            }
            .map(ConversationToModelMapper)
            .toList()
            .toObservable()
            .flatMap {
                Logger.t(TAG).i("过滤后会话条数 ---> ${it.size}")
                val filterList = ArrayList<RongModel>()
                for (model in it) {
                    if (!IntimacyUpdater.isIntimacyReached(model.userInfo!!.intimacy)) {
                        filterList.add(model)
                    }
                }
                // An empty page also takes this branch, so no intimacy request is made for it.
                if (filterList.isEmpty()) {
                    // 全部会话的亲密度都已达标
                    Observable.just(it)
                } else {
                    queryIntimacyModels(it)
                }
            }
            .map { models -> models.filter { IntimacyUpdater.isIntimacyReached(it.userInfo!!.intimacy) } }
    }

    private fun queryIntimacy(list: List<RongModel>) =
        conversationUserInfoUpdater.saveUserInfos(list)

    /**
     * Asks the repository to refresh the conversation's latest message, then redraws only that
     * conversation's row, at its index in the current items, on the main thread.
     */
    private fun onConversationUpdated(conversation: Conversation) {
        conversationRepository.replaceLatestMessage(conversation)
            .observeOn(RxSchedulers.mainThread())
            .doOnSubscribe { compositeDisposable.add(it) }
            .subscribe(object : DefaultObserver<Conversation>() {
                override fun onNext(conversation: Conversation) {
                    handleConversationChange(conversation)
                }

                private fun handleConversationChange(conversation: Conversation) {
                    // 新消息来时，replaceLatestMessage 成功了，会更新Conversation，然后再更新到 UI 上
                    val index = conversationFilter.indexOfConversation(intimacyNoMoreProvider.getItems(), conversation)
                    Logger2.e(TAG, "新消息来时替换 LatestMessage 成功啦，去更新 $index 号位置的 UI")
                    adapterDataChange(AdapterUI(Changer.CHANGE, index))
                }
            })
    }

    /**
     * Refreshes latest messages for a batch and then redraws the whole list. An empty batch is
     * dropped by the filter, so nothing is requested or redrawn.
     */
    private fun replaceLatestMessages(list: List<Conversation>) {
        Observable.just(list)
            .filter {
                it.isNotEmpty()
            }
            .flatMap { conversationRepository.replaceLatestMessages(list) }
            .observeOn(RxSchedulers.mainThread())
            .doOnSubscribe { compositeDisposable.add(it) }
            .subscribe(object : DefaultObserver<List<Conversation>>() {
                override fun onNext(list: List<Conversation>) {
                    handleList(list)
                }

                private fun handleList(list: List<Conversation>) {
                    Logger2.e(TAG, "替换 LatestMessage 成功啦，去 notifyDataSetChange")
                    adapterDataChange(AdapterUI(Changer.ALL, -1))
                }
            })
    }

    /**
     * Loads user info for the models, stores it in the repository before the observer sees it, and
     * redraws the list. then receives true on success, or false on the UI thread on error. An
     * empty list is dropped by the filter, so then is never called for it.
     */
    private fun loadUserInfos(list: List<RongModel>, then: ((Boolean) -> Unit)? = null) {
        Observable.just(list)
            .filter {
                it.isNotEmpty()
            }
            .flatMap { conversationUserInfoUpdater.loadUserInfos(list) }
            .compose(SchedulerTransformer())
            .doOnSubscribe { compositeDisposable.add(it) }
            .doOnNext { conversationRepository.updateUserInfos(it) }
            .subscribe(object : DefaultObserver<List<RongModel>>() {
                override fun onNext(rongModelList: List<RongModel>) {
                    handleLoaded(rongModelList)
                }

                private fun handleLoaded(list: List<RongModel>) {
                    Logger2.w(TAG, "替换 RongModel 中的用户信息成功啦，去 notifyDataSetChange")
                    adapterDataChange(AdapterUI(Changer.ALL, -1))
                    then?.invoke(true)
                }

                override fun onError(e: Throwable) {
                    Logger2.w(TAG, "加载用户信息失败了.... ${e.cause?.message}")
                    ToastUtils.runOnUiThread { then?.invoke(false) }
                }

            })
    }


    /**
     * Loads user info for the models that lack it, but passes on the original diff instead of the
     * loaded data, once for each value loadUserInfos emits. The caller only invokes this with a
     * non-empty list.
     */
    private fun attachUserInfo(diff: ConversationDiff) =
        Observable.just(diff.noUserInfoModels)
            .filter { it.isNotEmpty() }
            .flatMap { conversationUserInfoUpdater.loadUserInfos(it) }
            .subscribeOn(RxSchedulers.io())
            .map { diff }

    /**
     * 更新有用户信息的会话的亲密度，返回原列表
     */
    private fun queryIntimacyModels(list: List<RongModel>) =
        Observable.fromIterable(list)
            .filter { it.userInfo != null }
            .toList()
            .toObservable()
            .flatMap {
                intimacyUpdater.updateIntimacy(it)
            }
            .subscribeOn(RxSchedulers.io())
            .map { list }

    /**
     * Callback of userInfoQueue. It passes the load's success flag and the same batch back, so the
     * queue can settle that batch.
     */
    private fun loadNewUserInfo(list: List<RongModel>) {
        Logger2.i(TAG, "加载新的用户信息中......", true)
        loadUserInfos(list) {
            userInfoQueue.onBatchLoaded(it, list)
        }
    }

    /**
     * Group conversations never enter the user info queue. Only other types are enqueued.
     */
    private fun onRongModelUpdated(result: GroupConversationItem) {
        val model = result.rongModel
        if (model.conversation.conversationType == Conversation.ConversationType.GROUP) {
            // 群聊不处理
            return
        }
        // 加入到用户信息队列里面
        userInfoQueue.enqueue(model)
    }

    /**
     * Finds where the message's conversation sits in the list and decides whether to drop, remove,
     * insert, update or move it. Groups below the threshold are dropped or removed. Private chats
     * are only handled when already listed. So the insert branch is reached only by a group whose
     * intimacy is reached. A listed entry already at the first normal slot is redrawn in place;
     * any other listed entry is moved there.
     */
    fun onNewMessage(newMessage: Message, unreadCount: Int) {
        if (newMessageHandler.shouldIgnore(newMessage)) {
            return
        }
        val newHandlerChanges = newMessageHandler.locate(
            intimacyNoMoreProvider.getItems(),
            newMessage,
            true
        )
        val model = newHandlerChanges.rongModel
        val conversation = model.conversation
        // The unread count comes from the caller and overwrites the conversation's own value
        // before any redraw.
        conversation.unreadMessageCount = unreadCount
        val latestMessageResolveResult = newHandlerChanges.isLatestMessageValid
        val index = newHandlerChanges.position
        val isGroup = newMessage.conversationType == Conversation.ConversationType.GROUP
        val newIntimacy = newMessage.intimacy()
        if (isGroup) {
            // 群聊
            if (index == -1 && !IntimacyUpdater.isIntimacyReached(newIntimacy)) {
                // 亲密度未达标，且本地没有
                return
            }
            if (index != -1 && !IntimacyUpdater.isIntimacyReached(newIntimacy)) {
                // 群聊亲密度未达标，从列表移除
                intimacyNoMoreProvider.removeAt(index)
                adapterDataChange(AdapterUI(Changer.ALL, -1))
                conversationExistChecker.remove(conversation.targetId)
                return
            }
        } else {
            // 单聊
            if (index == -1) {
                // 本地没有对应会话
                return
            }
        }

        // The first slot after the top block. New or moved entries land here, so the latest active
        // conversation shows first among normal entries.
        val insertIndex = intimacyNoMoreProvider.getNormalOffset()


        Logger2.d(TAG, "当前的新消息 latestMessage 是否有效：$latestMessageResolveResult")

        if (model.userInfo == null) {
            // 没有用户信息时，用消息中的数据创建
            model.userInfo = IMUserInfo().apply {
                uid = newMessage.targetId
                nickname = newMessage.targetId
                ignoredFlag = true
                intimacy = newIntimacy
                lastMsgTimeMills = conversation.sentTime
            }
        } else if (isGroup) {
            // 群聊时用消息中的亲密度更新本地
            model.userInfo?.intimacy = newIntimacy
        }
        if (index == -1) {
            // 新消息过来，在会话列表中没有
            Logger2.d(
                TAG,
                "新消息来时，未在会话列表中找到与 ${conversation.targetId} 对应的对话，需要插入到 $insertIndex 号位置"
            )

            // The checker is updated with the list, so later lookups through conversationFilter
            // find the new entry.
            intimacyNoMoreProvider.addModel(insertIndex, model)
            // 记录该会话
            conversationExistChecker.add(conversation.targetId, conversation)

            // 插入到对应位置
            adapterDataChange(AdapterUI(Changer.INSERT, insertIndex))
            // The item's position is set to its new slot before it is passed on.
            newHandlerChanges.position = insertIndex
            // 加入用户信息队列
            onRongModelUpdated(newHandlerChanges)
        } else if (index == insertIndex) {
            // 新消息过来，列表中正好有，不用移位置
            Logger2.e(
                TAG,
                "新消息来时，在会话列表中找到了与 ${conversation.targetId} 对应的对话，需要更新 $insertIndex 号位置"
            )
            adapterDataChange(AdapterUI(Changer.CHANGE, index))
        } else {
            Logger2.e(
                TAG,
                "新消息来时，在会话列表中找到了与 ${conversation.targetId} 对应的对话，需要先从 $index 号位置删除，再添加到 $insertIndex 号位置"
            )
            // The removal comes first, so insertIndex is applied to the list without the old
            // entry. A whole-list redraw follows because two positions changed.
            intimacyNoMoreProvider.removeAt(index)
            intimacyNoMoreProvider.addModel(insertIndex, model)
            // 先删除，再添加到对应位置
            adapterDataChange(AdapterUI(Changer.ALL, -1))
        }
        // When the located latest message is not valid, the repository is asked to refresh it, and
        // the row is redrawn again once that finishes.
        if (!latestMessageResolveResult) {
            // latestMessage 无效时，重新替换 latestMessage
            onConversationUpdated(conversation)
        }
    }


    fun isRepositoryReady() = conversationRepository.hasConversations()

    /**
     * 将会话未读数清零后刷新列表
     */
    fun clearAndRefresh() {
        // Runs on the calling thread, since no scheduler is given. Only the top models have their
        // unread count zeroed; normal entries keep theirs.
        Observable.fromIterable(intimacyNoMoreProvider.getTopModels())
            .doOnNext { it.conversation.unreadMessageCount = 0 }
            .toList()
            .toObservable()
            .subscribe(object : DefaultObserver<List<RongModel>>() {
                override fun onNext(t: List<RongModel>) {
                    handleList(t)
                }

                private fun handleList(list: List<RongModel>) {
                    // 刷新主页的底部红点
                    RxBus.getInstance().send(EmptyEvent())
                    // 刷新列表
                    adapterDataChange(AdapterUI(Changer.ALL, -1))
                }
            })
    }

    /**
     * The repository is updated first, and then only the row found for the conversation is
     * redrawn.
     */
    fun markAsRead(conversation: Conversation) {
        conversationRepository.updateConversation(conversation, true)
        val index = conversationFilter.indexOfConversation(intimacyNoMoreProvider.getItems(), conversation)
        // 直接去更新对应位置的UI，不用整个 notifyDataSetChange
        adapterDataChange(AdapterUI(Changer.CHANGE, index))
    }


    /**
     * 置顶
     */
    fun pinToTop(rongModel: RongModel) {
        // The list is changed only after the repository confirms the pin. A model no longer in the
        // list is ignored. The returned index is used only for the log line.
        conversationRepository.setTop(rongModel)
            .doOnSubscribe { compositeDisposable.add(it) }
            .subscribe(object : NetworkObserver<RongModel>() {
                override fun onNext(t: RongModel) {
                    val index =
                        conversationFilter.indexOfModel(intimacyNoMoreProvider.getItems(), rongModel)
                    if (index < 0) {
                        return
                    }
                    val insertTopIndex = intimacyNoMoreProvider.insertToTop(rongModel, index)
                    Logger2.i(TAG, "置顶时，从 $index 移除，并添加到 $insertTopIndex 位置")
                    // 更新 Adapter
                    adapterDataChange(AdapterUI(Changer.ALL, -1))
                }

                override fun onError(e: Throwable) {
                    handleError(e)
                }
            })
    }

    /**
     * 取消置顶
     */
    fun unpinFromTop(rongModel: RongModel) {
        // Mirrors pinToTop. After the repository confirms, the model is moved from the top block
        // into the normal entries.
        conversationRepository.cancelTop(rongModel)
            .doOnSubscribe { compositeDisposable.add(it) }
            .subscribe(object : NetworkObserver<RongModel>() {
                override fun onNext(t: RongModel) {
                    val index =
                        conversationFilter.indexOfModel(intimacyNoMoreProvider.getItems(), rongModel)
                    if (index < 0) {
                        return
                    }
                    val insertToBottom = intimacyNoMoreProvider.insertNormal(rongModel, index)
                    Logger2.i(TAG, "取消置顶时，从 $index 移除，并添加到 $insertToBottom 位置")
                    // 更新 Adapter
                    adapterDataChange(AdapterUI(Changer.ALL, -1))
                }

                override fun onError(e: Throwable) {
                    handleError(e)
                }
            })
    }

    /**
     * Only RongConversationException shows a toast. Other errors pass silently.
     */
    private fun handleError(e: Throwable) {
        if (e is RongConversationException) {
            ToastUtils.showToast(e.errorMessage)
        }
    }

    /**
     * The login state is not used; any change clears the list.
     */
    fun onUserStateChanged(loggedIn: Boolean) {
        reloadAll()
    }

    /**
     * The list, the checker and the adapter are updated in that order, so the REMOVE notice uses
     * the index from before removal. A model that is not found changes nothing.
     */
    fun removeRongModel(rongModel: RongModel) {
        val index = conversationFilter.indexOfModel(intimacyNoMoreProvider.getItems(), rongModel)
        if (index < 0) {
            return
        }
        intimacyNoMoreProvider.removeConversation(rongModel, index)
        conversationExistChecker.remove(rongModel.conversation.targetId)
        adapterDataChange(AdapterUI(Changer.REMOVE, index))
    }

    /**
     * After a forced refresh, the row of the passed model is redrawn. The index is looked up when
     * the result arrives, so a moved entry is still redrawn at its current place.
     */
    fun updateUserInfo(rongModel: RongModel) {
        conversationUserInfoUpdater.forceUpdateUserInfo(rongModel)
            .doOnSubscribe { compositeDisposable.add(it) }
            .subscribe(object : NetworkObserver<RongModel>() {
                override fun onNext(t: RongModel) {
                    handleModel(t)
                }

                private fun handleModel(model: RongModel) {
                    val index = conversationFilter.indexOfModel(intimacyNoMoreProvider.getItems(), rongModel)
                    Logger2.i(
                        TAG,
                        "点击 index: ${index} 时更新用户：${rongModel.userInfo?.nickname} 的用户信息，互关：${model.userInfo?.attentionTogether}, ${rongModel.userInfo?.attentionTogether}"
                    )
                    adapterDataChange(AdapterUI(Changer.CHANGE, index))
                }
            })
    }

    /**
     * Applies an updated copy of a model to the list. Chatrooms are skipped. A copy not yet listed
     * is kept only when its intimacy, with null read as 0, is reached, and then the copy itself
     * serves as both target and source. After the repository update, the list position is settled
     * first and then intimacy is refreshed.
     */
    fun mergeRongModel(copied: RongModel) {
        val conversation = copied.conversation
        if (conversation.conversationType == Conversation.ConversationType.CHATROOM) {
            // 跳过聊天室
            return
        }
        // 在列表中寻找对应的 RongModel
        val findRongModel =
            conversationFilter.findModel(intimacyNoMoreProvider.getItems(), copied) ?: run {
                val intimacy = copied.userInfo?.intimacy ?: 0
                if (!IntimacyUpdater.isIntimacyReached(intimacy)) {
                    // 如果对应的 RongModel 不存在且亲密度未达标
                    return
                }
                copied
            }

        conversationRepository.updateModel(findRongModel, copied)
            .observeOn(RxSchedulers.mainThread())
            .doOnSubscribe { compositeDisposable.add(it) }
            .subscribe(object : NetworkObserver<RongModelUpdate>() {
                override fun onNext(t: RongModelUpdate) {
                    handleUpdate(t)
                }

                private fun handleUpdate(rongModelUpdate: RongModelUpdate) {
                    updateRongModelChanges(rongModelUpdate)
                    handleRongModelChange(rongModelUpdate)
                }

            })
    }

    /**
     * Observable.timer emits one value after one second, so attachIntimacy runs once per merge, a
     * second later, and the row at the model's current index is redrawn.
     */
    private fun handleRongModelChange(update: RongModelUpdate) {
        // 定时刷新亲密度，并更新对应位置的 UI
        Observable.timer(1, TimeUnit.SECONDS).take(3)
            .observeOn(RxSchedulers.mainThread())
            .flatMap { conversationRepository.attachIntimacy(update) }
            .doOnSubscribe { compositeDisposable.add(it) }
            .subscribe(object : DefaultObserver<RongModelUpdate>() {
                override fun onNext(t: RongModelUpdate) {
                    handleUpdate(t)
                }

                private fun handleUpdate(update: RongModelUpdate) {
                    val model = update.rongModel
                    val index =
                        conversationFilter.indexOfModel(intimacyNoMoreProvider.getItems(), model)
                    adapterDataChange(AdapterUI(Changer.CHANGE, index))
                }
            })


    }

    /**
     * Places an updated model by its intimacy and state. Below the threshold it leaves the list.
     * Newly qualifying, it is inserted. An unread-only change, a top-block entry or the selected
     * conversation is redrawn in place. Any other entry moves to its sorted slot among the normal
     * entries. Example: normal offset 3 and a sorted slot of 2 give newIndex 5; if oldIndex is
     * also 5, only that row is redrawn.
     */
    private fun updateRongModelChanges(update: RongModelUpdate) {
        val model = update.rongModel
        val oldIndex = conversationFilter.indexOfModel(intimacyNoMoreProvider.getItems(), model)
        val reached = IntimacyUpdater.isIntimacyReached(
            model.userInfo?.intimacy ?: 0
        )
        if (!reached) {
            // 亲密度未达标，需要从列表中移除
            if (oldIndex != -1) {
                // 把对应会话移除
                intimacyNoMoreProvider.removeAt(oldIndex)
                adapterDataChange(AdapterUI(Changer.ALL, -1))
                conversationExistChecker.remove(model.conversation.targetId)
            }
            return
        }
        if (reached && oldIndex == -1
        ) {
            // 亲密度达标但列表中没有，插入到列表头部
            Logger2.i(
                TAG,
                "回来时，亲密值为：${model.userInfo?.intimacy}，需要添加到会话列表中"
            )
            // A newly qualifying model goes to the first normal slot, after any fixed or pinned
            // entries.
            intimacyNoMoreProvider.addModel(intimacyNoMoreProvider.getNormalOffset(), model)
            adapterDataChange(AdapterUI(Changer.ALL, -1))
            conversationExistChecker.add(
                model.conversation.targetId,
                model.conversation
            )
            return
        }

        if (update.isOnlyUnread) {
            // 只更新未读数
            Logger2.i(TAG, "回来时仅仅更新未读")
            adapterDataChange(AdapterUI(Changer.CHANGE, oldIndex))
        } else if (oldIndex < intimacyNoMoreProvider.getTopCount()) {
            // 固定区域内只更新 UI
            Logger2.i(TAG, "回来时仅仅更新官方小密")
            adapterDataChange(AdapterUI(Changer.CHANGE, oldIndex))
        } else {
            // The conversation marked selected by addRongModel keeps its position, so an open
            // conversation does not jump in the list.
            if (model.conversation.targetId ==
                intimacyNoMoreProvider.getSelectedConversation()?.targetId
            ) {
                adapterDataChange(AdapterUI(Changer.CHANGE, oldIndex))
            } else {
                val newIndex = intimacyNoMoreProvider.getNormalOffset() +
                        conversationFilter.insertionIndexInModels(model, intimacyNoMoreProvider.getNormalModels())
                if (oldIndex == newIndex) {
                    // 不用改变位置
                    adapterDataChange(AdapterUI(Changer.CHANGE, oldIndex))
                    Logger2.i(
                        TAG,
                        "回来时普通区域，重新更新到非置顶区，index = $oldIndex"
                    )
                } else {
                    Logger2.i(TAG, "回来时从 $oldIndex 更新到 $newIndex ")
                    // 先移除，再添加
                    intimacyNoMoreProvider.removeConversation(model, oldIndex)
                    intimacyNoMoreProvider.addModel(newIndex, model)
                    adapterDataChange(AdapterUI(Changer.ALL, -1))
                }
            }
        }
    }

    /**
     * Only marks the selected conversation. It adds nothing to the list.
     */
    fun addRongModel(rongModel: RongModel) {
        intimacyNoMoreProvider.setSelectedConversation(rongModel)
    }

    /**
     * 重新加载列表并刷新
     */
    fun reloadAll() {
        // Only empties the list and redraws it. It starts no load, so a later loadIntimacy call is
        // needed to fill the list again.
        intimacyNoMoreProvider.clear()
        adapterDataChange(AdapterUI(Changer.ALL, -1))
    }

    /**
     * 统计会话数量，回调给 action
     */
    fun countIntimacyBlock(action: (count: Int) -> Unit) {
        // The action only receives counts above zero, so a count of zero is never reported.
        conversationRepository.countUnread(intimacyNoMoreProvider.getItems())
            .compose(SchedulerTransformer())
            .doOnSubscribe { compositeDisposable.add(it) }
            .filter { it > 0 }
            .doOnNext {
                action(it)
            }
            .subscribe(DefaultObserver())
    }


    /**
     * 加载亲密度对应的会话
     * @param reset 是否重置；否则从当前条数开始，每次加载 20 条
     */
    fun loadIntimacy(reset: Boolean = false) {
        Logger.t(TAG).d("加载亲密度...")
        // The offset is zero on reset, otherwise the number of items already held. Example: 40
        // items held gives a request for entries 40 to 59.
        conversationUserInfoUpdater.loadUserInfoPage(if (reset) 0 else intimacyNoMoreProvider.getItems().size, PAGE_SIZE)
            .flatMap { queryRongModels(it) }
            .doOnNext {
                val list = ArrayList<Conversation>()
                for (c in it) {
                    list.add(c.conversation)
                }
                // Runs before the page is added to the list. Its own whole-list redraw arrives
                // whenever the repository finishes.
                replaceLatestMessages(list)
            }
            .compose(SchedulerTransformer())
            .doOnSubscribe { compositeDisposable.add(it) }
            .subscribe(object : DefaultObserver<List<RongModel>>() {
                override fun onNext(it: List<RongModel>) {
                    handleLoaded(it)
                }

                private fun handleLoaded(it: List<RongModel>) {
                    Logger.t(TAG).e("加载亲密度完成 --> ${it.size}条")
                    // reset tells the provider whether to replace or append. itemsChange then
                    // receives the whole list, not just the page.
                    intimacyNoMoreProvider.addModels(reset, it)
                    itemsChange(ConversationsData(intimacyNoMoreProvider.getItems(), reset))
                }
            })
    }

    /**
     * Pairs each saved user info with its conversation. flatMap does not keep source order, so
     * models may come out in a different order than the user infos.
     */
    private fun queryRongModels(list: List<IMUserInfo>): Observable<MutableList<RongModel>> {
        return Observable.fromIterable(list)
            .flatMap { userInfo ->
                privateConversationsProvider.getConversation(userInfo.uid)
                    .map { conversation -> RongModel(conversation, userInfo) }
            }
            .doOnNext { model ->
                model.userInfo?.let {
                    if (it.ignoredFlag || it.infoType == -1) {
                        // 需要更新用户信息
                        userInfoQueue.enqueue(model)
                    }
                }
            }
            .toList()
            .toObservable()
    }

    /**
     * Cancels queued user info loads and disposes every tracked subscription, including the sync
     * relay subscriber, so no paging continues afterward. CompositeDisposable.clear leaves the
     * container usable for later subscriptions.
     */
    fun destroy() {
        userInfoQueue.cancelPending()
        compositeDisposable.clear()
    }

    /**
     * With the persisted flag set, the saved entries are loaded directly. Otherwise listeners are
     * told sync is in progress, and paging starts from the current lastSyncTime.
     */
    fun startSync() {
        // 开始同步会话与亲密度数据
        if (AppPrefs.getInstance().isIntimacyInitialled) {
            loadIntimacy(reset = true)
        } else {
            syncStateRelay.accept(false)
            startSyncIntimacy()
        }
    }
}
