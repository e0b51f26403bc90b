/*
 * Serves user records for conversations from a database source and a network source, and writes
 * network results back to the database. A single-uid load reads the database first and goes to the
 * network only for a record flagged as ignored. List loads go straight to the network on the io
 * scheduler and publish into a ReplayRelay, so subscribers that arrive later still get the result.
 * Disposing the returned stream disposes the upstream subscription that the observer callback
 * captured.
 */
package com.gj.rong.conversations.provider

import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.bean.RongModel
import com.jakewharton.rxrelay2.ReplayRelay
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import tv.zenlemex.core.log.Logger

/**
 * 拉取会话列表的用户信息，先从数据库中拿，需要时再从网络加载并保存到数据库
 */
class UserInfoProvider2 : UserInfoProvider, UserInfoWriter {
    companion object {
        const val LOG_TAG = "UserInfoProvider"
    }

    private val db = DbUserInfoProvider()
    private val http = IMUserInfoProvider()

    fun getCachedUserInfo(uid: String): IMUserInfo {
        val imUserInfo = db.queryUserInfo(uid)
        // A record with infoType -1 counts as ignored even when its flag was not set.
        imUserInfo.ignoredFlag = imUserInfo.ignoredFlag || imUserInfo.infoType == -1
        return imUserInfo
    }

    override fun loadUserInfo(uid: String): Observable<IMUserInfo> {
        // A database record flagged as ignored is replaced by the network record, which is saved
        // before it is emitted. Any other record is emitted as it is.
        return db.provide(uid).flatMap {
            if (it.ignoredFlag) {
                http.provide(uid).doOnNext {
                    save(it)
                }
            } else {
                Observable.just(it)
            }
        }
    }

    override fun loadUserInfo(uids: List<String>): Observable<List<IMUserInfo>> {
        val publisher = ReplayRelay.create<List<IMUserInfo>>()
        // Set by the observer callback and disposed when the returned stream is disposed.
        var disposable: Disposable? = null
        // An empty uid list is filtered out here, so in that case the relay never emits.
        Observable.just(uids)
                .filter(NonEmptyUidFilter)
                .flatMap { http.loadUserInfo(it) }
                .doOnNext {
                    saveUserInfoList(it)
                    Logger.info(LOG_TAG, "从网络加载到了 ${it.size} 条用户信息，保存到了数据库，返回：$it", true)
                    publisher.accept(it)
                }
                .subscribeOn(RxSchedulers.io())
                .subscribe(FirstLoadObserver {
                    disposable = it
                })

        // The load starts at once rather than on subscription, and the relay replays its list to
        // any subscriber that comes later.
        return publisher
                .doOnDispose {
                    disposable?.dispose()
                }
    }

    fun queryUserInfoPage(offset: Int, limit: Int): Observable<List<IMUserInfo>> = db.loadIntimacyPage(offset, limit)

    fun updateIntimacy(uid: String, intimacy: Int, timeMills: Long): Observable<Int> = db.updateIntimacy(uid, intimacy, timeMills).subscribeOn(RxSchedulers.io())

    fun provideConversationUserInfos(rongModels: List<RongModel>): Observable<List<IMUserInfo>> {
        val publisher = ReplayRelay.create<List<IMUserInfo>>()
        var disposable: Disposable? = null
        // Maps each target id to its model so ConversationInfoApplier can find it. With a
        // duplicate target id the map keeps the last model, but the uid is still listed twice.
        val uidModels = HashMap<String, RongModel>()
        val uids = ArrayList<String>()
        rongModels.forEach {
            val targetId = it.conversation.targetId
            uidModels.put(targetId, it)
            uids.add(targetId)
        }
        Observable.just(uids)
                .filter(NonEmptyUidFilterOfConversations)
                .flatMap { http.loadUserInfo(it) }
                .flatMap(UserInfoFlattener)
                .doOnNext(ConversationInfoApplier(uidModels))
                .toList().toObservable()
                .doOnNext {
                    saveUserInfoList(it)
                    Logger.info(LOG_TAG, "从网络加载到了 ${it.size} 条用户信息，保存到了数据库，返回：$it", true)
                    publisher.accept(it)
                }
                .subscribeOn(RxSchedulers.io())
                .subscribe(SecondLoadObserver { disposable = it })
        return publisher
                .doOnDispose {
                    disposable?.dispose()
                }
    }

    /**
     * 先查询本地数据库，有就先发送出去，返回需要从网络加载的 uid
     */
    private fun provideCachedUserInfos(cachedUidList: List<String>, innerPublisher: ReplayRelay<List<IMUserInfo>>): Observable<ArrayList<String>> {
        return db.provide(cachedUidList).map(CacheLoader(innerPublisher))
    }

    override fun save(vararg userInfoList: IMUserInfo) {
        Logger.debug(LOG_TAG, "将从网络下载的用户信息保存到数据库")
        db.saveUserInfos(*userInfoList)
    }

    override fun saveUserInfoList(userInfoList: List<IMUserInfo>) {
        Logger.debug(LOG_TAG, "将从网络下载的用户信息保存到数据库")
        db.saveUserInfoList(userInfoList)
    }

    override fun removeUserInfo(userInfo: IMUserInfo) {
        db.removeUserInfo(userInfo)
    }

    override fun removeUserInfoByUid(uid: String) {
        db.removeUserInfoByUid(uid)
    }

    fun fetchUserInfo(uid: String): Observable<IMUserInfo> {
        // Skips the database read and always goes to the network, saving each record before
        // passing it on.
        return http.provide(uid).doOnNext {
            save(it)
        }
    }
}
