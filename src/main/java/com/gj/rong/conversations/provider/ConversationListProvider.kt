/*
 * Keeps the conversation list in listStore in step with IM data and tells the UI what changed
 * through the two callback fields. A refresh zips a first system page with a normal page, while
 * later loads page normal conversations by lastSentTime; each page gets its latest messages
 * replaced, is built into RongModels, has user info loaded and goes to listStore before
 * itemsChange fires. Incoming messages, pinning, deletion, expiry cleanup and returns from a chat
 * move rows between sections. The shared state is listStore's items, conversationCache, the
 * lastSentTime cursor and disposables, and both lateinit callbacks must be set before any of this
 * runs.
 */
package com.gj.rong.conversations.provider

import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.api.DefaultObserver
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.R
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.AdapterUI
import com.gj.rong.conversations.Changer
import com.gj.rong.conversations.ConversationsData
import com.gj.rong.conversations.GroupConversationItem
import com.gj.rong.conversations.RongConversationException
import com.gj.rong.conversations.RongModelUpdate
import com.gj.rong.event.EmptyEvent
import com.gj.rong.observer.NetworkObserver
import com.gj.rong.room.model.RoomGroupInfo
import com.gj.basemodule.utils.TimeUtils
import com.gj.rong.conversations.lookup.ConversationExistChecker
import com.gj.rong.conversations.lookup.ConversationPositionFinder
import com.gj.rong.conversations.connection.ConversationHandler
import com.gj.rong.conversations.connection.NewMessageHandler
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.rx.SchedulerTransformer
import tv.zenlemex.core.util.ToastUtils
import java.util.concurrent.TimeUnit

/**
 * 会话列表数据提供者：负责会话的加载、排序、更新与删除，并通知列表刷新
 */

class ConversationListProvider {

    //变化通知
    lateinit var adapterDataChange:(ad:AdapterUI)->Unit
    /**
     * Gets the whole current item list plus the refresh flag after every page load;
     * adapterDataChange carries the finer INSERT, CHANGE, REMOVE and ALL notices, and ALL is
     * always sent with index -1.
     */
    lateinit var itemsChange:(data:ConversationsData)->Unit

    /**
     * Every subscription made here is added through doOnSubscribe; release calls clear, which
     * disposes them while leaving the container usable for later subscriptions.
     */
    private val disposables= CompositeDisposable()

    //私有变量
    private var lastSentTime:Long = 0
    //缓存会话的 targetId
    private val conversationCache = ConversationExistChecker()
    /**
     * Built over the same cache instance that onNewMessage adds targetIds to and the delete paths
     * remove them from.
     */
    private val conversationFinder = ConversationPositionFinder(conversationCache)

    //会话操作
    private val conversationStore = ConversationHandler()
    /**
     * Wraps conversationStore, so user-info building, saving and removal go through the same store
     * that holds the cached conversations.
     */
    private val conversationRepository = ConversationUserInfoUpdater(conversationStore)
    //用户信息加载队列
    private val conversationFetcher= UserInfoQueue { loadUserInfoNotify(it) }
    //基本user信息
    private val userInfoProvider=CurrentUserInfoHolder()
    //普通会话
    private val officialConversations=RongConversationProvider()
    //官方小蜜
    private val systemConversations=OfficialConversationProvider()
    //消息流获取
    private val messageStream=SystemConversationProvider()
    //新消息处理
    private val conversationSource =NewMessageHandler(conversationStore, conversationFinder)
    //会话列表数据管理
    private val listStore=ConversationProvider(conversationStore,conversationCache)

    companion object{
        // Log tag for every Logger call in this class.
        private const val TAG="ConversationListProvider"
    }

    /**
     * 会话列表加载
     */
    fun loadConversations(refresh:Boolean){
        //第一步：分页加载
        val handler= if (refresh) {
            // The cursor must be reset before zipOfficialAndNormal runs, because that method reads
            // lastSentTime when it builds the normal-page request.
            lastSentTime = 0
            //刷新数据分别获取小蜜和普通会话
            zipOfficialAndNormal()
        }else{
            //分页获取数据
            officialConversations.loadConversationPage(lastSentTime)
        }
        //第二步：线程调配
        handler.observeOn(RxSchedulers.io())
                //第三步：替换会话的 LatestMessage
                .doOnNext{
                    // Starts its own subscription rather than transforming this stream; when the
                    // replacement finishes it sends an ALL notice on the main thread, independent
                    // of this chain.
                    replaceLatestMessages(it)
                }
                //第四步：转换为 RongModel
                .map{
                    // Builds the RongModels with the current user's info; the result carries the
                    // models plus an optional next cursor.
                    conversationRepository.buildFromConversations(it,userInfoProvider.getUserInfo())
                }
                .doOnNext {
                    // Like the latest-message replacement above, this fires a separate user-info
                    // load whose completion sends another ALL notice.
                    fetchUserInfos(it.models)
                    // On refresh the cursor is always taken, falling back to 0 when the builder
                    // gave none; on a later page a null cursor leaves the old value in place.
                    if(refresh||it.lastSentTime!=null){
                        lastSentTime = it.lastSentTime ?: 0L
                    }
                }
                .map {
                    // Only the model list goes on; the cursor has already been stored.
                    it.models
                }

                //第五步
                //切换主线程并订阅
                .observeOn(RxSchedulers.mainThread())
                .doOnSubscribe {
                    disposables.add(it)
                }
                //第六步
                .subscribe(object : NetworkObserver<List<RongModel>>(){
                    // Runs on the main thread after the model building and cursor update.
                    override fun onNext(rongModels: List<RongModel>) {
                        if (rongModels.isNotEmpty()) {
                            // Walks backwards to the last model that is not of
                            // OfficialConversationProvider's type and uses its sentTime as the
                            // next cursor, overriding the value set above. Example: a page
                            // [official, A at 500, B at 300] ends with B, so lastSentTime becomes
                            // 300; a page of only official entries keeps the earlier cursor.
                            for (i in rongModels.size - 1 downTo 0) {
                                val conversation = rongModels[i].conversation
                                if (conversation.conversationType !== OfficialConversationProvider.conversationType) {
                                    lastSentTime = conversation.sentTime
                                    break
                                }
                            }
                            Logger.d(
                                TAG,
                                "当前页最后一条消息的时间: " + TimeUtils.formatTime(lastSentTime, ToastUtils.getContext()),
                                true
                            )
                        }
                        Logger.d(TAG, "本次加载到了 " + rongModels.size + " 条会话")
                        //第七步 更新列表数据
                        listStore.addModels(refresh,rongModels)
                       itemsChange.invoke(ConversationsData(listStore.getItems(),refresh))
                    }
                })
    }

    /**
     * Subscribes to the message stream and sends each message through onNewMessage, the same path
     * external callers use; it is started from inside the refresh zip, so it begins only after
     * both first pages have arrived.
     */
    private fun observeMessageStream(){
        //第一步 流获取
        messageStream.loadSystemMessages()
                //第二步 切换线程
                .compose(SchedulerTransformer())
                //第三步 订阅
                .doOnSubscribe { disposables.add(it) }
                //第四步 观察者
                .subscribe(object :DefaultObserver<Message>(){
                    override fun onNext(t: Message) {
                        //第五步 处理新消息
                        onNewMessage(t)
                    }
                })
    }

    /**
     * 组合小蜜消息和会话列表消息
     *
     * @return
     */
    private fun zipOfficialAndNormal(): Observable<List<Conversation>> {
        // zip pairs the first emission of each source, so the combiner runs only once both pages
        // are in, and a failure in either fails the refresh. The system page is always read from
        // 0, while the normal page uses the cursor that loadConversations has just set to 0.
        return Observable.zip(
            systemConversations.loadConversationPage(0L),
            officialConversations.loadConversationPage(lastSentTime),
            BiFunction { officialConversations: List<Conversation>, normalConversations: List<Conversation> ->
                Logger.d(
                    TAG,
                    "官方小蜜：" + officialConversations.size + "，普通会话：" + normalConversations.size + "，",
                    true
                )
                observeMessageStream()
                // listStore merges the two lists into the single list the rest of the load chain
                // works on.
                listStore.mergeConversations(officialConversations, normalConversations)
            }
        )
    }

    /**
     * 组合小蜜消息和历史记录消息
     *
     * @return
     */
    private fun combineConversations(): Observable<List<Conversation>> {
        // Zips the full lists rather than pages; the result holds the system conversations, then
        // the selected conversation if one was set through addModel, then the normal ones.
        return Observable.zip(
            systemConversations.loadConversations(),
            officialConversations.loadConversations(),
            BiFunction { officialConversations: List<Conversation>, normalConversations: List<Conversation> ->
                val list: MutableList<Conversation> = java.util.ArrayList(officialConversations)
                val officialConversation = listStore.getSelectedConversation()
                if (officialConversation != null) {
                    list.add(officialConversation)
                }
                list.addAll(normalConversations)
                list
            }
        )
    }

    /**
     * Replaces one conversation's latest message, then sends a CHANGE for wherever that
     * conversation sits when the result arrives.
     */
    private fun updateLatestMessage(conversation: Conversation) {
        conversationStore.replaceLatestMessage(conversation).observeOn(RxSchedulers.mainThread())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : DefaultObserver<Conversation>() {
                override fun onNext(conversation: Conversation) {
                    // The index is looked up at emission time, not before the call, because the
                    // list can move while the replacement runs.
                    val index = conversationFinder.indexOfConversation(listStore.getItems(), conversation)
                    Logger.e(
                        TAG,
                        "新消息来时替换 LatestMessage 成功啦，去更新 $index 号位置的 UI"
                    )
                    adapterDataChange.invoke(AdapterUI(Changer.CHANGE, index))
                }
            })
    }

    //替换会话的 LatestMessage
    private fun replaceLatestMessages(b: List<Conversation>) {
        // An empty page ends the stream at the filter, without calling the store or sending an ALL
        // notice.
        Observable.just(b)
            .filter { it.isNotEmpty() }
            .flatMap {
                conversationStore.replaceLatestMessages(b)
            }
            .observeOn(RxSchedulers.mainThread())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : DefaultObserver<List<Conversation>>() {
                override fun onNext(list: List<Conversation>) {
                    Logger.e(TAG, "替换 LatestMessage 成功啦，去 notifyDataSetChange")
                    adapterDataChange.invoke(AdapterUI(Changer.ALL, -1))
                }
            })
    }

    /**
     * block reports success or failure back to the caller; for an empty list the filter ends the
     * stream early, so neither onNext nor onError runs and block is not called from these
     * handlers.
     */
    private fun fetchUserInfos(models: List<RongModel>, block: ((Boolean) -> Unit)? = null) {
        Observable.just(models)
            .filter { it.isNotEmpty() }
            .flatMap {
                // loadUserInfos returns the models with user info filled in; group conversations
                // then also get room info through applyRoomInfo, with position -1 so it is looked
                // up again there.
                conversationRepository.loadUserInfos(models)
            }
            .compose(SchedulerTransformer())
            .doOnSubscribe { disposables.add(it) }
            .doOnNext { list ->
                //群组会话单独加载群信息
                list.filter { it.conversation.conversationType === Conversation.ConversationType.GROUP }
                    .forEach { applyRoomInfo(GroupConversationItem(it, -1, true)) }
            }
            .subscribe(
                object : DefaultObserver<List<RongModel>>() {
                    override fun onNext(list: List<RongModel>) {
                        Logger.i(TAG, "替换 RongModel 中的用户信息成功啦，去 notifyDataSetChange")
                        adapterDataChange.invoke(AdapterUI(Changer.ALL, -1))
                        // Called after the ALL notice, so the caller learns of success only once
                        // the UI has been told.
                        block?.invoke(true)
                    }

                    override fun onError(e: Throwable) {
                        Logger.i(
                            TAG, "加载用户信息失败了.... " + e.cause?.message
                        )
                        // On failure no notice is sent; block gets false, posted to the UI thread.
                        ToastUtils.runOnUiThread(Runnable { block?.invoke(false) })
                    }
                }
            )

    }

    /**
     * Callback of conversationFetcher: each batch the queue hands over is loaded, and the outcome
     * goes back through onBatchLoaded together with the same models.
     */
    private fun loadUserInfoNotify(models: List<RongModel>) {
        Logger.d(TAG, "加载新的用户信息中......", true)
        fetchUserInfos(models) { conversationFetcher.onBatchLoaded(it, models) }
    }

    /**
     * Decides how a newly inserted model gets its display info: group conversations load room info
     * directly, all others go into the user-info queue, which later reaches loadUserInfoNotify.
     */
    private fun routeRongModel(rongModel: GroupConversationItem) {
        val model = rongModel.rongModel
        val conversation = model.conversation
        if (conversation.conversationType === Conversation.ConversationType.GROUP) {
            applyRoomInfo(rongModel)
            return
        }
        conversationFetcher.enqueue(model)
    }

    private fun applyRoomInfo(rongModel: GroupConversationItem?) {
        // Loads the group info whether or not a model is given; with null only the list-wide
        // updates in onNext run.
        userInfoProvider.loadGroupInfo()
            .compose(SchedulerTransformer())
            .doOnSubscribe { disposables.add(it) }
            .doOnNext(Consumer<RoomGroupInfo> { info ->
                if (rongModel == null) {
                    return@Consumer
                }
                // Builds display info from the family name and icon, either of which may be null,
                // and stores it both as the holder's current info and on the model.
                val imUserInfo = IMUserInfo()
                imUserInfo.nickname = (info.family?.name)
                imUserInfo.headPic = (info.family?.icon)
                userInfoProvider.setUserInfo(imUserInfo)

                rongModel.rongModel.userInfo = imUserInfo

                // Recomputed because the list may have shifted since the model was located; -1
                // means it is no longer listed.
                rongModel.position = conversationFinder.indexOfModel(listStore.getItems(), rongModel.rongModel)
            })
            .subscribe(object : NetworkObserver<RoomGroupInfo>() {
                override fun onNext(info: RoomGroupInfo) {
                    listStore.updateSquareInfo(info)
                    // Positions 0 and 1 are always refreshed after updateSquareInfo, whatever
                    // model was passed.
                    adapterDataChange.invoke(AdapterUI(Changer.CHANGE, 0))
                    adapterDataChange.invoke(AdapterUI(Changer.CHANGE, 1))
                    // A model that is no longer listed gives -1 and gets no further notice.
                    val index = rongModel?.position ?: -1
                    if (index != -1) {
                        adapterDataChange.invoke(AdapterUI(Changer.CHANGE, index))
                    }
                }
            })
    }

    /**
     * Places an incoming message's conversation in the list and returns its unread count, or 0
     * when the handler says to ignore the message.
     */
    fun onNewMessage(newMessage: Message): Int {
        if (conversationSource.shouldIgnore(newMessage)) return 0

        // locate gives the model for the message, its current position (-1 when absent) and
        // whether its latest message can be shown as is.
        val sourceModel =conversationSource.locate(listStore.getItems(), newMessage, false)

        val model=sourceModel.rongModel
        val conversation = model.conversation

        val valid = sourceModel.isLatestMessageValid
        val un = conversation.unreadMessageCount

        val isSystem = newMessage.conversationType === OfficialConversationProvider.conversationType

        val rongIndex: Int = sourceModel.position



        // The target slot depends on the section: system messages go to getHeaderCount(), pinned
        // conversations to getTopCount(), the rest to getNormalOffset(), each read from listStore
        // at this moment.
        val index: Int = if (isSystem)
            listStore.getHeaderCount()
        else if (conversation.isTop)
            listStore.getTopCount()
        else
            listStore.getNormalOffset()

        Logger.w(
            TAG,
            "当前的新消息 latestMessage 是否有效：$valid"
        )
        // Not listed yet: insert, cache the targetId so later lookups find it, notify INSERT, then
        // record the position and load display info; system messages use resetAndInsert instead of
        // a plain add.
        if (rongIndex == -1) {
            Logger.w(
                TAG,
                "新消息来时，未在会话列表中找到与 " + conversation.targetId + " 对应的对话，需要插入到 " + index + " 号位置"
            )
            if (isSystem) {
                listStore.resetAndInsert(index, model)
            } else {
                listStore.addModel(index, model)
            }
            //缓存新会话的 targetId
            conversationCache.add(conversation.targetId,conversation)
            adapterDataChange.invoke(AdapterUI(Changer.INSERT, index))
            // The located item still held -1; it now records the inserted slot before being routed
            // for display info.
            sourceModel.position = index
            routeRongModel(sourceModel)
        } else if (rongIndex == index) {
            Logger.e(
                TAG,
                "新消息来时，在会话列表中找到了与 " + conversation.targetId + " 对应的对话，需要更新 " + index + " 号位置"
            )
            adapterDataChange.invoke(AdapterUI(Changer.CHANGE, rongIndex))
        } else {
            Logger.e(
                TAG,
                "新消息来时，在会话列表中找到了与 " + conversation.targetId + " 对应的对话，需要先从 " + rongIndex + " 号位置删除，再添加到 " + index + " 号位置"
            )
            // Removed first and re-added at the target; both steps shift rows, so a full ALL
            // notice is sent. Example: a model at 5 whose target is 2 leaves 5 and lands at 2,
            // pushing the rows that were at 2 to 4 down by one.
            listStore.removeAt(rongIndex)
            listStore.addModel(index, model)
            adapterDataChange.invoke(AdapterUI(Changer.ALL, -1))
        }
        // An invalid latest message is fetched afterwards; its own CHANGE notice follows when it
        // arrives.
        if (!valid) { //更新最后一条消息内容
            updateLatestMessage(conversation)
        }
        // The unread count was read before any of the list changes above.
        return un
    }

    fun hasCachedConversations(): Boolean {
       // Asks conversationStore, not listStore, so it reflects the cached conversations rather
       // than the listed items.
       return conversationStore.hasConversations()
    }

    //重新加载会话列表
    fun reloadConversations() {
        // Reloads the full lists into conversationStore's cache, then sets the unread count of
        // every top model in listStore to 0 before sending EmptyEvent and an ALL notice; the
        // combined list itself is not put into listStore here.
        combineConversations()
            .doOnSubscribe { disposables.add(it) }
            .doOnNext(Consumer { list -> conversationStore.cacheConversations(list) })
            .flatMap {
               // Switches to listStore's top models; with none, toList still emits an empty list,
               // so the event and the notice are still sent.
               Observable.fromIterable(listStore.getTopModels())
            }
            .doOnNext { it.conversation.unreadMessageCount = 0 }
            .toList().toObservable()
            .subscribe(object : DefaultObserver<List<RongModel>>() {
                override fun onNext(list: List<RongModel>) {
                    RxBus.getInstance().send(EmptyEvent())
                    adapterDataChange.invoke(AdapterUI(Changer.ALL, -1))

                }
            })
    }

    /**
     * 置顶会话
     *
     * @param rongModel
     */
    fun pinConversation(rongModel: RongModel) {
        // Pins through the store; the list moves only after that call succeeds.
        conversationStore.setTop(rongModel).doOnSubscribe {
            disposables.add(it)
        }.subscribe(object :NetworkObserver<RongModel>(){
            override fun onNext(model: RongModel) {
                val index: Int = conversationFinder.indexOfModel(listStore.getItems(), rongModel)
                // A model no longer listed is left alone and no notice goes out.
                if (index < 0) return
                // insertToTop does the move inside the log message and returns the new position,
                // so dropping the log call would also drop the move.
                Logger.d(
                    TAG, "置顶时，从 " + index + " 移除，并添加到 " + listStore.insertToTop(rongModel, index) + " 位置"
                )
                adapterDataChange.invoke(AdapterUI(Changer.ALL, -1))

            }

            override fun onError(e: Throwable) {
                reportError(e)
            }
        })

    }

    /**
     * 取消置顶
     *
     * @param rongModel
     */
    fun unpinConversation(rongModel: RongModel) {
        conversationStore.cancelTop(rongModel).doOnSubscribe { disposables.add(it) }
            .subscribe(object : NetworkObserver<RongModel>() {
                override fun onNext(model: RongModel) {
                    val index: Int = conversationFinder.indexOfModel( listStore.getItems(), rongModel)
                    if (index < 0) return
                    // insertNormal does the move inside the log message and returns the new
                    // position, so dropping the log call would also drop the move.
                    Logger.d(
                        TAG,
                        "取消置顶时，从 " + index + " 移除，并添加到 " + listStore.insertNormal(rongModel, index) + " 位置"
                    )
                    adapterDataChange.invoke(AdapterUI(Changer.ALL, -1))
                }

                override fun onError(e: Throwable) {
                    reportError(e)
                }
            })
    }

    /**
     * 更新UI
     *
     * @param rongModel RongModel
     */
    fun notifyModelChanged(rongModel: RongModel) {
        // The index is passed on as the finder returns it.
        val index: Int = conversationFinder.indexOfModel(listStore.getItems(), rongModel)
        adapterDataChange.invoke(AdapterUI(Changer.CHANGE, index))
    }

    private fun reportError(throwable: Throwable) {
        // Only RongConversationException gets a toast with its message; any other error ends here
        // without one.
        if (throwable is RongConversationException) {
            val exception: RongConversationException = throwable
            ToastUtils.showToast(exception.errorMessage)
        }
    }

    /**
     * 清除有效期外的历史会话
     */
    fun removeExpiredConversations(useBlurSearch: Boolean) {
        // For each expired conversation: forget its user info, delete its gift messages and, if
        // still listed, remove it from the list and cache and send REMOVE; the targetIds are then
        // collected only to log how many were cleared.
        combineConversations().doOnSubscribe { disposables.add(it) }
            .flatMap {
               // Expired conversations come out one by one, since each later step reads a single
               // targetId.
               conversationStore.findExpiredConversations(it,useBlurSearch)
            }
            .doOnNext {
                conversationRepository.removeUserInfo(it.targetId)
                deleteGiftMessages(it.targetId)
            }
            .doOnNext { conversation ->
                val index: Int =
                    conversationFinder.indexOfConversation(
                       listStore.getItems(), conversation
                    )
                // A conversation found expired but not listed still loses its user info and gift
                // messages.
                if (index >= 0) {
                    listStore.removeAt(index)
                    conversationCache.remove(conversation.targetId)
                    // Removed from listStore before REMOVE is sent, so the adapter sees the
                    // shortened list.
                    adapterDataChange.invoke(AdapterUI(Changer.REMOVE, index))
                }
            }
            .map {
                it.targetId
            }
            .toList().toObservable()
            .subscribe(object : DefaultObserver<List<String>>() {
                override fun onNext(t: List<String>) {
                    Logger.d(TAG, "清除历史会话：" + t.size)
                }
            })
    }

    /**
     * 删除会话
     *
     * @param rongModel
     */
    fun deleteConversation(rongModel: RongModel) {

        //第一步：数据交互
        val conversation: Conversation = rongModel.conversation
        // Group conversations are also removed through removeGroupConversation before the main
        // removal, and their deletion shows no toast.
        val fromChatroom = conversation.conversationType === Conversation.ConversationType.GROUP
        if (fromChatroom) {
            conversationStore.removeGroupConversation(rongModel.conversation)
        }
        val hideToast = fromChatroom
        //第二步：获取到的rxjava流
        conversationStore.removeConversation(rongModel).flatMap {
            conversationRepository.saveUserInfo(rongModel)
        }
        .doOnSubscribe { disposables.add(it) }
        //第三步：订阅结果
       .subscribe(object : NetworkObserver<RongModel>() {
            override fun onNext(model: RongModel) {
                if (!hideToast) {
                    ToastUtils.showToastRes(R.string.im_delete_success)
                }
                val conversation: Conversation = rongModel.conversation
                if (conversation.conversationType === Conversation.ConversationType.PRIVATE) {
                    // Only private conversations have their gift messages deleted.
                    deleteGiftMessages(rongModel.conversation.targetId)
                }
                val index: Int =
                    conversationFinder.indexOfModel(listStore.getItems(), rongModel)
                // The toast and gift deletion have already happened even when the model is no
                // longer listed.
                if (index < 0) return
                listStore.removeConversation(rongModel, index)
                conversationCache.remove(rongModel.conversation.targetId)
                adapterDataChange.invoke(AdapterUI(Changer.REMOVE, index))
            }

            override fun onError(e: Throwable) {
                reportError(e)
            }
        })
    }


    /**
     * 删除数据库中该会话的礼物消息
     */
    fun deleteGiftMessages(targetId: String) {
        Logger.d(TAG, "删除礼物消息$targetId")
        // Deletes by targetId on the io scheduler and discards the result, so callers do not wait
        // for it.
        val appDatabase = AppDatabase.getAppDataBase()
        appDatabase.getGiftEffectDao().deleteByTargetId(targetId).doOnSubscribe { disposables.add(it) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * 更新会话的用户信息
     *
     * @param rongModel
     */
    fun updateUserInfo(rongModel: RongModel) {
        // Forces a user-info reload and refreshes the row; the log compares the mutual-follow flag
        // on the returned model and on the passed one.
        conversationRepository.forceUpdateUserInfo(rongModel)
           .doOnSubscribe { disposables.add(it) }
          .subscribe(object : NetworkObserver<RongModel>() {
               override fun onNext(model: RongModel) {
                   val index: Int = conversationFinder.indexOfModel(listStore.getItems(), rongModel)
                   val userInfo = rongModel.userInfo
                   Logger.d(
                       TAG, "点击 index: " + index + " 时更新用户：" + userInfo?.nickname +
                               " 的用户信息，互关：" + model.userInfo?.isAttentionTogether +
                               ", " + rongModel.userInfo?.isAttentionTogether)
                   adapterDataChange.invoke(AdapterUI(Changer.CHANGE, index))
               }
           })
    }

    /**
     * 更新UI里的会话及排序
     *
     * @param copied
     */
    fun updateFromCopy(copied: RongModel) {
        val conversation: Conversation = copied.conversation
        // Chatroom conversations are never updated here; a copy with no matching listed model is
        // ignored too.
        if (conversation.conversationType === Conversation.ConversationType.CHATROOM) return
        val target: RongModel =
            conversationFinder.findModel(
                listStore.getItems(),
                copied
            ) ?: return
        // After the store merges the copy into the listed model, the row is repositioned at once
        // and its unread count is re-read three times.
        conversationStore.updateModel(target, copied)
            .observeOn(RxSchedulers.mainThread())
               .doOnSubscribe { disposables.add(it) }
            .subscribe(object : NetworkObserver<RongModelUpdate>() {
                override fun onNext(rongModelUpdate: RongModelUpdate) {
                    dispatchModelUpdate(rongModelUpdate)
                    delayedUpdate(rongModelUpdate)
                }})
    }

    /**
     * 延时刷新会话的未读数
     *
     * @param b
     */
    private fun delayedUpdate(b: RongModelUpdate) {
        // interval with take(3) ticks at about 1, 2 and 3 seconds; each tick re-reads the unread
        // count and sends a CHANGE for the model's position at that moment. observeOn comes before
        // flatMap, so refreshUnread is subscribed on the main thread.
        Observable.interval(1L, TimeUnit.SECONDS).take(3L)
            .observeOn(RxSchedulers.mainThread())
            .flatMap { conversationStore.refreshUnread(b) }
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : DefaultObserver<RongModelUpdate>() {
                override fun onNext(i: RongModelUpdate) {
                    val item: RongModel = i.rongModel
                    val index: Int = conversationFinder.indexOfModel(
                        listStore.getItems(),
                        item
                    )
                    adapterDataChange.invoke(AdapterUI(Changer.CHANGE, index))
                }
            })
    }

    /**
     * 回来时更新UI
     */
    private fun dispatchModelUpdate(i: RongModelUpdate) {
        // Chooses between a plain CHANGE and a move, depending on what changed and which section
        // the model belongs to.
        val model: RongModel = i.rongModel
        val index: Int = conversationFinder.indexOfModel(
            listStore.getItems(),
            model
        )
        // Unread-only changes never move the row.
        if (i.isOnlyUnread) {
            Logger.d(TAG, "回来时仅仅更新未读")
            adapterDataChange.invoke(AdapterUI(Changer.CHANGE, index))
        } else if (index < listStore.getTopCount()) { //更新官方小蜜
            Logger.d(TAG, "回来时仅仅更新官方小密")
            adapterDataChange.invoke(AdapterUI(Changer.CHANGE, index))
        } else {
            // Pinned: the new slot is getTopCount() plus the insertion index among the top
            // conversations. Example: getTopCount() 2 and insertion index 1 give 3; a model
            // already at 3 gets a CHANGE, otherwise insertToTop moves it from its old index to 3
            // and ALL is sent.
            if (model.conversation.isTop) {
                //计算在置顶区的新位置
                val topIndex: Int =
                    conversationFinder
                        .insertionIndex(model, listStore.getTopConversations())
                val newIndex: Int = listStore.getTopCount() + topIndex
                if (index == newIndex) {
                    Logger.d(TAG, "回来时仅仅更新到置顶区第一条")
                    adapterDataChange.invoke(AdapterUI(Changer.CHANGE, index))
                } else {
                    listStore.insertToTop(model, index, newIndex)
                    adapterDataChange.invoke(AdapterUI(Changer.ALL, -1))
                    Logger.d(
                        TAG,
                        "回来时置顶区，从 " + index + " 更新到 " + newIndex + " "
                    )
                }
            } else if (model.conversation
                    .targetId == listStore.getSelectedConversation()
                    ?.targetId
            ) {
                // The selected conversation keeps its place and only gets a CHANGE.
                adapterDataChange.invoke(AdapterUI(Changer.CHANGE, index))
            } else { //计算在普通区的新位置
                // Unpinned: the new slot is getNormalOffset() plus the insertion index among the
                // normal models, worked out while the model is still listed. Example: offset 4 and
                // insertion index 0 give 4.
                val positionIndex: Int =
                    conversationFinder
                        .insertionIndexInModels(model, listStore.getNormalModels())
                val newIndex: Int = listStore.getNormalOffset() + positionIndex
                if (index == newIndex) {
                    adapterDataChange.invoke(AdapterUI(Changer.CHANGE, index))
                    Logger.d(
                        TAG,
                        "回来时普通区域，重新更新到非置顶区，index = $index"
                    )
                } else {
                    Logger.d(TAG, "回来时从 $index 更新到 $newIndex ")
                    // Removed before the add, so newIndex is applied to the list without the
                    // model.
                    listStore.removeConversation(model, index)
                    listStore.addModel(newIndex, model)
                    adapterDataChange.invoke(AdapterUI(Changer.ALL, -1))
                }
            }
        }
    }

    /**
     * 添加 RongModel
     *
     * @param rongModel
     */
    fun addModel(rongModel: RongModel) {
        // Only records the selected conversation; nothing is inserted or notified.
        // combineConversations and dispatchModelUpdate read it.
        listStore.setSelectedConversation(rongModel)
    }

    /**
     * 清空列表数据
     */
    fun clearList() {
        listStore.clear()
        // After clearing only an ALL notice is sent; itemsChange is not called.
        adapterDataChange.invoke(AdapterUI(Changer.ALL, -1))
    }

    fun observeUnreadCount(block: (Int) -> Unit) {
        // Counts unread over the items listed at call time; negative counts are filtered out, so
        // block only gets values of 0 or more.
        conversationStore.countUnread( listStore.getItems())
               .compose(SchedulerTransformer())
           .doOnSubscribe {  disposables.add(it) }
               .filter { it >= 0 }
               .doOnNext { block(it) }
               .subscribe(DefaultObserver<Int>())
    }

    /**
     * 更新会话并刷新其所在位置
     *
     * @param conversation
     */
    fun updateConversation(conversation: Conversation) {
        // Updates the stored conversation, then refreshes the row wherever it is listed.
        conversationStore.updateConversation(conversation, true)
        val index: Int = conversationFinder.indexOfConversation(
            listStore.getItems(),
            conversation
        )
        adapterDataChange.invoke(AdapterUI(Changer.CHANGE, index))

    }

    /**
     * 释放用户信息队列并解除订阅
     */
    fun release(){
        // Cancels queued user-info batches first, then disposes every registered subscription; the
        // callbacks stay assigned, so the provider can load again.
        conversationFetcher.cancelPending()
       disposables.clear()
    }

}
