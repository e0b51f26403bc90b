/*
 * Builds and refreshes the RongModel list for a conversation screen by pairing each IM
 * conversation with a user-info record. The synchronous builders read cached records from
 * UserInfoProvider2 and return a ConversationDiff of all models, the ignored ones and the group
 * item, while reporting unread target ids to the optional handler. The Rx methods fetch, merge or
 * persist records and emit the very model objects they were given, after mutating their userInfo.
 * Incoming messages become placeholder records that are written through DbUserInfoProvider on the
 * io scheduler.
 */
package com.gj.rong.conversations.provider

import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.api.DefaultObserver
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.intimacy2.intimacy
import com.gj.rong.intimacy2.updateIntimacy
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.ConversationDiff
import com.gj.rong.conversations.GroupConversationItem
import com.gj.rong.conversations.connection.ConversationHandler
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import tv.zenlemex.core.log.Logger

/**
 * 会话列表：数据提供
 */
class ConversationUserInfoUpdater(
        private val unreadListener: ConversationHandler? = null
) {
    /**
     * userInfoProvider serves cached, fetched and saved records; userInfoDao is used only by
     * handleNewMessage, for direct database reads and writes.
     */
    private val userInfoProvider = UserInfoProvider2()
    private val userInfoDao = DbUserInfoProvider()

    /**
     * 根据会话列表，查找缓存的用户信息，设置到 RongModel 上
     */
    fun buildFromConversations(
            conversations: List<Conversation>,
            groupUserInfo: IMUserInfo?
    ): ConversationDiff {
        val models = arrayListOf<RongModel>()
        val ignoredModels = arrayListOf<RongModel>()
        val conversationSize = conversations.size
        var groupItem: GroupConversationItem? = null

        // The index is kept because GroupConversationItem stores the group conversation's
        // position; with several group conversations only the last one survives, since groupItem
        // is overwritten each time.
        for (i in 0 until conversationSize) {
            val conversation = conversations[i]
            val cachedUserInfo = userInfoProvider.getCachedUserInfo(conversation.targetId)
            // The returned cached record is mutated in place: its intimacy and last message time
            // are replaced by the conversation's values.
            cachedUserInfo.intimacy = conversation.intimacy()
            cachedUserInfo.lastMsgTimeMills = conversation.sentTime
            val model = RongModel(conversation, cachedUserInfo)

            model.userInfo = cachedUserInfo
            model.conversation = conversation

            models.add(model)
            val isGroup = conversation.conversationType == Conversation.ConversationType.GROUP
            // Group conversations never enter ignoredModels even when flagged, and their userInfo
            // is then swapped for groupUserInfo, which may be null.
            if (cachedUserInfo.ignoredFlag && !isGroup) {
                ignoredModels.add(model)
            }
            // 遇到群聊，特殊处理
            if (isGroup) {
                model.userInfo = groupUserInfo
                groupItem = GroupConversationItem(model, i)
            }
            // 对于未读需要处理
            if (conversation.unreadMessageCount > 0) {
                // Runs on every build for each conversation with unread messages, so the handler
                // can receive the same id across repeated builds.
                unreadListener?.addUnreadId(conversation.targetId)
            }
        }
        return ConversationDiff(models, ignoredModels, groupItem)
    }

    /**
     * 根据传入的列表，生成一批之后要更新构建的列表。 不做异步
     */
    fun buildFromModels(originRongModels: List<RongModel>): ConversationDiff {
        val ignoredModels = arrayListOf<RongModel>()
        originRongModels.forEach {
            val conversation = it.conversation
            // Every incoming model must already carry a non-null userInfo, or the !! below throws
            // NullPointerException.
            val cachedUserInfo = userInfoProvider.getCachedUserInfo(it.conversation.targetId)

            // 保留原有的亲密度和最后消息时间
            cachedUserInfo.intimacy = it.userInfo!!.intimacy
            cachedUserInfo.lastMsgTimeMills = it.userInfo!!.lastMsgTimeMills
            it.userInfo = cachedUserInfo
            // Unlike buildFromConversations, group conversations are not excluded here, and the
            // diff returned below has no group item.
            if (cachedUserInfo.ignoredFlag) {
                ignoredModels.add(it)
            }

            // 对于未读需要处理
            if (conversation.unreadMessageCount > 0) {
                unreadListener?.addUnreadId(conversation.targetId)
            }
        }
        return ConversationDiff(originRongModels, ignoredModels, null)
    }

    /**
     * 加载用户信息，根据对应的 userId 去查询，然后设置上数据库没有的新信息
     */
    fun loadUserInfos(rongModels: List<RongModel>): Observable<List<RongModel>> {
        // The flatMap ignores its argument and queries with the captured list; the records are
        // indexed by uid, merged into the models as a side effect, and the original list is
        // emitted.
        return Observable.just(rongModels)
                .flatMap {
                    userInfoProvider.provideConversationUserInfos(rongModels)
                }
                .map(UserInfoListToMap)
                .doOnNext(UserInfoMerger(rongModels))
                .map(ReturnListFromMap(rongModels))
    }

    /**
     * 获取一个默认的用户信息
     */
    fun getUserInfo(rongModel: RongModel): Observable<IMUserInfo> {
        val userId = rongModel.conversation.targetId
        // The loaded record is only emitted; it is not written onto the model.
        return userInfoProvider.loadUserInfo(userId)
    }

    /**
     * 刷新用户信息
     */
    fun forceUpdateUserInfo(rongModel: RongModel): Observable<RongModel> {
        val userId = rongModel.conversation.targetId
        // The fetched record replaces the model's userInfo wholesale, so intimacy and last message
        // time come from the fetched data rather than being kept.
        return userInfoProvider.fetchUserInfo(userId)
                .doOnNext(UserInfoSetter(rongModel))
                .map(ReturnModelMapper(rongModel))
    }

    /**
     * 保存用户信息
     */
    fun saveUserInfo(rongModel: RongModel): Observable<RongModel> {
        // The model's current record is passed to the provider's removeUserInfo; a null userInfo
        // skips the call and the model is still emitted.
        return Observable.just(rongModel)
                .doOnNext {
                    userInfoProvider.removeUserInfo(it.userInfo ?: return@doOnNext)
                }
    }

    /**
     * 删除特定用户信息
     */
    fun removeUserInfo(uid: String) {
        userInfoProvider.removeUserInfoByUid(uid)
    }

    /**
     * 保存一组用户信息
     */
    fun saveUserInfos(rongModel: List<RongModel>): Observable<List<RongModel>> {
        // This mapping runs eagerly on the caller's thread before subscribeOn applies, and throws
        // if any model lacks userInfo; only saveUserInfoList runs on io.
        val userInfoList = rongModel.map { it->it.userInfo!! }
        return Observable.just(userInfoList)
                .subscribeOn(RxSchedulers.io())
                .doOnNext {
                    userInfoProvider.saveUserInfoList(it)
                }
                .map(ReturnListMapper(rongModel))
    }

    /**
     * 分页加载用户信息
     */
    fun loadUserInfoPage(page: Int, pageSize: Int): Observable<List<IMUserInfo>> {
        return userInfoProvider.queryUserInfoPage(page, pageSize)
    }

    /**
     * 监听到新消息，更新本地数据库信息
     */
    fun handleNewMessage(message: Message, intimacy: Int) {
        // 只处理有效的消息，并转换为用户对象
        Observable.just(message)
                .filter(MessageFilter)
                .map(MessageToUserInfo(intimacy, message))
                .doOnNext {
                    // If the stored record is flagged as ignored, the whole placeholder is saved;
                    // otherwise only intimacy and last message time are updated, and the affected
                    // row count is logged.
                    if (userInfoDao.queryUserInfo(it.uid).ignoredFlag) {
                        userInfoDao.saveUserInfos(it)
                    } else {
                        com.orhanobut.logger.Logger.e("收到新消息时，更新数据库, rows : ${userInfoDao.updateIntimacySync(it.uid, it.intimacy, it.lastMsgTimeMills)}")
                    }
                }
                .subscribeOn(RxSchedulers.io())
                .subscribe(DefaultObserver())
    }

    /**
     * 设置用户信息
     */
    private class UserInfoSetter(private val rongModel: RongModel) : Consumer<IMUserInfo> {
        override fun accept(it: IMUserInfo) {
            // Replaces the model's record with the emitted one, before ReturnModelMapper passes
            // the model on.
            rongModel.userInfo = it
        }
    }

    /**
     * 返回模型转换
     */
    private class ReturnModelMapper(private val rongModel: RongModel) : Function<IMUserInfo, RongModel> {
        override fun apply(it: IMUserInfo): RongModel {
            return rongModel
        }
    }

    /**
     * 返回列表转换
     */
    private class ReturnListMapper(private val rongModels: List<RongModel>) : Function<List<IMUserInfo>, List<RongModel>> {
        /**
         * The saved list is discarded and the original models are emitted instead.
         */
        override fun apply(it: List<IMUserInfo>): List<RongModel> {
            return rongModels
        }
    }

    /**
     * 过滤有效的消息
     */
    private object MessageFilter : Predicate<Message> {
        override fun test(it: Message): Boolean {
            // Messages for which updateIntimacy() returns false are dropped before any database
            // work.
            return it.updateIntimacy()
        }
    }

    /**
     * 消息转用户信息
     */
    private class MessageToUserInfo(private val intimacy: Int, private val message: Message) : Function<Message, IMUserInfo> {
        override fun apply(it: Message): IMUserInfo {
            return IMUserInfo().apply {
                // The placeholder uses targetId as both uid and nickname and marks infoType as -1;
                // it reads the captured message, which is the same object as the argument here.
                this.ignoredFlag = true
                this.intimacy = this@MessageToUserInfo.intimacy
                this.nickname = message.targetId
                this.uid = message.targetId
                this.lastMsgTimeMills = message.sentTime
                this.infoType = -1
            }
        }
    }

    /**
     * 用户信息列表转map
     */
    private object UserInfoListToMap : Function<List<IMUserInfo>, HashMap<String, IMUserInfo>> {
        override fun apply(userInfos: List<IMUserInfo>): HashMap<String, IMUserInfo> {
            val arrayMap = hashMapOf<String, IMUserInfo>()
            userInfos.forEach {
                // If two records share a uid, the later one wins.
                arrayMap[it.uid] = it
            }
            return arrayMap
        }
    }

    /**
     * 用户信息合并
     */
    private class UserInfoMerger(private val rongModels: List<RongModel>) : Consumer<HashMap<String, IMUserInfo>> {
        /**
         * Example: a model for target "a" with intimacy 5 and a server record for "a" gives that
         * record intimacy 5 and the model's time, then it becomes the model's userInfo; a target
         * absent from the response keeps its old record and is logged.
         */
        override fun accept(map: HashMap<String, IMUserInfo>) {
            rongModels.forEach {
                val conversation = it.conversation
                val userInfo = map[conversation.targetId]
                if (userInfo != null) {
                    // With no previous record the intimacy falls back to Int.MIN_VALUE and the
                    // time to 0.
                    userInfo.intimacy = it.userInfo?.intimacy ?: Int.MIN_VALUE
                    userInfo.lastMsgTimeMills = it.userInfo?.lastMsgTimeMills ?: 0
                    it.userInfo = userInfo
                } else {
                    Logger.log("UserInfosUpdater", "从服务器未加载到：${it.conversation.targetId} 的信息", true)
                }
            }
        }
    }

    /**
     * 利用map 返回想要的列表
     */
    private class ReturnListFromMap(private val rongModels: List<RongModel>) : Function<HashMap<String, IMUserInfo>, List<RongModel>> {
        /**
         * The map is ignored because UserInfoMerger has already written the merged records onto
         * these same models.
         */
        override fun apply(it: HashMap<String, IMUserInfo>): List<RongModel> {
            return rongModels
        }
    }

    companion object {
        private const val TAG = "UserInfosUpdater"
    }
}
