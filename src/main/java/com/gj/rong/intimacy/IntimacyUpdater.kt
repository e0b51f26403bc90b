/*
 * Fetches intimacy values from the server for chat users and writes them onto local user records.
 * updateIntimacy fills them into a given list of RongModel items in one pass. startUpdating runs a
 * refresh at most once per day, one page at a time: loadPage reads a page of local records,
 * attaches server values, adds them to pendingUserInfos and pings resultRelay. The relay's
 * subscriber then either loads the next page or saves all collected records and emits on
 * COMPLETION_RELAY. The day stamp in AppPrefs is what ends the loop.
 */
package com.gj.rong.intimacy

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.config.AppPrefs
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.db.model.IntimacyEntity
import com.gj.basemodule.utils.TimeUtils
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.provider.DbUserInfoProvider
import com.zenlemex.login.model.MFConfig
import com.jakewharton.rxrelay2.PublishRelay
import com.orhanobut.logger.Logger
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import kotlin.jvm.JvmStatic
import tv.zenlemex.core.network.exception.NetworkException

class IntimacyUpdater {

    /**
     * Read offset into the local records; it grows by each page's size, so pages start at 0, 20,
     * 40 and so on.
     */
    private var loadedCount = 0
    private val conversationProvider: DbUserInfoProvider = DbUserInfoProvider()
    private val intimacyHttp: IntimacyRepository = IntimacyRepository()
    /**
     * Collects records across all pages so they can be saved in a single call at the end.
     */
    private val pendingUserInfos = arrayListOf<IMUserInfo>()
    /**
     * Signals that a page round has finished; the subscriber never reads the Boolean it carries.
     */
    private val resultRelay: PublishRelay<Boolean> = PublishRelay.create()

    fun updateIntimacy(rongModels: List<RongModel>): Observable<List<RongModel>> {
        Logger.t(TAG)
                .e("没有亲密度会话条数 ---> ${rongModels.size}")
        // Server entities below the threshold are dropped, so those models keep their current
        // intimacy. The same list is returned, changed in place.
        return rongModels.run {
            Observable.fromCallable {
                map { it.conversation.targetId }
            }.flatMap {
                intimacyHttp.getIntimacies(it)
            }.flatMap {
                Observable.fromIterable(it)
            }.filter {
                isIntimacyReached(it.intimacy)
            }.toList().toObservable().map {
                Logger.t(TAG)
                        .e("服务器获取的有效亲密度条数：${it.size}")
                HashMap<String, IntimacyEntity>().apply {
                    for (entity in it) {
                        put(entity.uid, entity)
                    }
                }
            }.doOnNext { hashMap ->
                rongModels.forEach {
                    // Models with a null userInfo, or with no matching entity, are left unchanged.
                    hashMap[it.conversation.targetId]?.let { entity ->
                        it.userInfo?.intimacy = entity.intimacy
                    }
                }
            }.map {
                rongModels
            }
        }
    }

    @SuppressLint("CheckResult")
    fun startUpdating(ower: LifecycleOwner) {

        // Returning here means COMPLETION_RELAY does not emit on this call.
        if (TimeUtils.isToday(AppPrefs.getInstance().lastUpdateIntimacyTime)) {
            Logger.t(TAG).d("今天已经更新过亲密值了")
            return
        }

        // The subscription has to be in place before the first loadPage, because a PublishRelay
        // drops values that arrive while nobody is subscribed.
        resultRelay.subscribeOn(RxSchedulers.io())
                .doOnSubscribe {
                    Logger.t(TAG)
                            .d("订阅 -->  开始更新亲密列表")
                }.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ower, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    Logger.t(TAG).d("onNext -->  尝试加载下一页 当前已更新${pendingUserInfos.size}条")
                    // The day stamp is set by loadPage once the last page or the cap is reached.
                    // For example, five full pages of 20 give loadedCount 100, which stamps the
                    // day.
                    if (TimeUtils.isToday(AppPrefs.getInstance().lastUpdateIntimacyTime) || pendingUserInfos.size >= MAX_COUNT) {
                        Logger.t(TAG)
                                .e("更新完成，保存数据库 共更新 --> ${pendingUserInfos.size}条")
                        Logger.t(TAG).e(pendingUserInfos.toString())
                        conversationProvider.saveUserInfoList(pendingUserInfos)
                        COMPLETION_RELAY.accept(true)
                    } else {
                        loadPage()
                    }
                }
        // 开始加载第一页
        loadPage()
    }

    private fun loadPage() {
        conversationProvider.loadStaleIntimacyPage(loadedCount, PAGE_SIZE)
                .doOnNext {
                    loadedCount += it.size
                    Logger.t(TAG).d("开始更新第${loadedCount / PAGE_SIZE}页，本次${it.size}条")
                    // For example, a third page of 7 rows gives 7 < 20, so the day is stamped and
                    // the next ping saves.
                    if (it.size < PAGE_SIZE || loadedCount >= MAX_COUNT) {
                        // 说明到底啦~
                        AppPrefs.getInstance().lastUpdateIntimacyTime = System.currentTimeMillis()
                    }
                }
                .filter {
                    // An empty page emits nothing downstream, so the relay is pinged here so that
                    // the save and completion still happen for that round.
                    if (it.isEmpty()) {
                        resultRelay.accept(true)
                    }
                    it.isNotEmpty()
                }.flatMap {
                    Logger.t(TAG).d("从服务器加载... ${it.size}条")
                    attachIntimacy(it)
                }.doOnNext {
                    Logger.t(TAG).d("待保存数据库... ${it.size}条")
                    pendingUserInfos.addAll(it)
                }
                .observeOn(RxSchedulers.io())
                .doOnNext {
                    Logger.t(TAG).d("成功 ${it.size}条 通知更新下一页...")
                    resultRelay.accept(true)
                }.doOnError {
                    Logger.t(TAG).d("失败 通知保存已更新数据...")
                    // This error code also stamps the day, so the subscriber saves what it has.
                    // After other errors it goes on to load another page unless the cap has been
                    // reached.
                    if (it is NetworkException && it.code == 60001) {
                        AppPrefs.getInstance().lastUpdateIntimacyTime = System.currentTimeMillis()
                    }
                    resultRelay.accept(false)
                }.subscribe({ }, { })
    }

    private fun attachIntimacy(list: List<IMUserInfo>): Observable<List<IMUserInfo>> {
        val userIds = list.map { it.uid }
        // Unlike updateIntimacy, no threshold is applied here. If uids repeat, the last entity
        // wins in toMap.
        return intimacyHttp.getIntimacies(userIds).map { intimacies ->
            intimacies.map {
                it.uid to it
            }.toMap()
        }.map { map ->
            list.forEach {
                map[it.uid]?.let { entity ->
                    it.intimacy = entity.intimacy
                }
            }
            list
        }
    }

    companion object {

        private const val TAG = "IntimacyUpdater"
        /**
         * With PAGE_SIZE 20, this cap allows at most five pages.
         */
        private const val MAX_COUNT = 100
        private const val PAGE_SIZE = 20
        /**
         * Shared by all instances, so every updater signals through the same relay.
         */
        private val COMPLETION_RELAY = PublishRelay.create<Boolean>()

        fun getCompletionRelay() = COMPLETION_RELAY

        @JvmStatic
        fun isIntimacyReached(intimacy: Int): Boolean = intimacy >= MFConfig.getInstance().intimacySet
    }
}
