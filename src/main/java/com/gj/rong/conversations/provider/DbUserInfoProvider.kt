/*
 * Reads and writes conversation user infos through the app database's IM user info DAO, acting as
 * both the UserInfoProvider and the UserInfoWriter. Reads are wrapped in Observable.fromCallable,
 * so each query runs on subscription, on whatever scheduler the caller subscribes on. The writes
 * and updateIntimacySync hit the database on the calling thread. The intimacy pages read the
 * threshold from MFConfig each time a page is queried.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.model.IMUserInfo
import com.zenlemex.login.model.MFConfig
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.log.Logger

/**
 * The user infos of conversations, stored in the app database. A uid without a stored record
 * reads as a placeholder marked ignoredFlag, which tells callers to load it from the server.
 */
class DbUserInfoProvider : UserInfoProvider, UserInfoWriter {

    /**
     * This is a getter, not a stored field, so the database and DAO are looked up again on each
     * access.
     */
    private val dao get() = AppDatabase.getAppDataBase().imUserInfoDao()

    /**
     * Never returns null: a missing row yields a fresh placeholder, which is not saved, and whose
     * nickname is the uid itself. For example, uid "123" reads as nickname "123".
     */
    fun queryUserInfo(uid: String): IMUserInfo = dao.getByUid(uid) ?: IMUserInfo().apply {
        this.uid = uid
        nickname = uid
        ignoredFlag = true
    }

    fun provide(uid: String): Observable<IMUserInfo> = Observable.fromCallable { queryUserInfo(uid) }

    /**
     * Does one lookup per uid in list order, so the result has the same size and order as uids.
     * Each missing uid gets a placeholder, and an empty list gives an empty list.
     */
    fun provide(uids: List<String>): Observable<List<IMUserInfo>> = Observable.fromCallable { uids.map { queryUserInfo(it) } }

    override fun loadUserInfo(uid: String): Observable<IMUserInfo> = provide(uid)

    override fun loadUserInfo(uids: List<String>): Observable<List<IMUserInfo>> = provide(uids)

    /** A page of the users whose intimacy reached the list's threshold, latest message first. */
    fun loadIntimacyPage(offset: Int, limit: Int): Observable<List<IMUserInfo>> =
        Observable.fromCallable { dao.getByIntimacy(MFConfig.getInstance().intimacySet, offset, limit) }

    /** A page of the users at the threshold whose last message is a day old or more. */
    fun loadStaleIntimacyPage(offset: Int, limit: Int): Observable<List<IMUserInfo>> =
        Observable.fromCallable {
            // The cutoff is now minus one day. For example, at 1,000,000,000 ms the DAO gets
            // 913,600,000.
            dao.getByIntimacyAndLastMsgTime(MFConfig.getInstance().intimacySet, offset, limit,
                System.currentTimeMillis() - DAY_MILLIS)
        }

    /**
     * Deferred form of updateIntimacySync; the Int emitted is whatever the DAO update returns.
     */
    fun updateIntimacy(uid: String, intimacy: Int, timeMills: Long): Observable<Int> =
        Observable.fromCallable { updateIntimacySync(uid, intimacy, timeMills) }

    fun updateIntimacySync(uid: String, intimacy: Int, timeMills: Long): Int = dao.updateIntimacy(uid, intimacy, timeMills)

    /** Written on the io scheduler: the callers are IM callbacks on the main thread. */
    fun touchUpdateTime(uid: String, timeMills: Long) {
        // The subscription is not kept, so this write cannot be cancelled, and a failure is only
        // logged.
        Completable.fromAction { dao.updateLastMsgTime(uid, timeMills) }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Logger.error("DbUserInfoProvider", "touchUpdateTime failed: $it") })
    }

    override fun save(vararg userInfoList: IMUserInfo) {
        saveUserInfos(*userInfoList)
    }

    fun saveUserInfos(vararg userInfoList: IMUserInfo) {
        dao.insertAll(*userInfoList)
    }

    override fun saveUserInfoList(userInfoList: List<IMUserInfo>) {
        dao.insertList(userInfoList)
    }

    override fun removeUserInfo(userInfo: IMUserInfo) {
        removeUserInfoByUid(userInfo.uid)
    }

    override fun removeUserInfoByUid(uid: String) {
        dao.deleteByUid(uid)
    }

    companion object {
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms; the Long first factor keeps the whole product in
         * Long.
         */
        private const val DAY_MILLIS = 24L * 60 * 60 * 1000
    }
}
