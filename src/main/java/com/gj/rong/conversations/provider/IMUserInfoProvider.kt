/*
 * Each call goes to IMRepository; nothing is cached locally.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.chat2.IMRepository
import io.reactivex.Observable

/**
 * The user infos of conversations from the server (/IM/getMessageUserInfoList).
 */
class IMUserInfoProvider : UserInfoProvider {

    /**
     * An empty result completes without emitting anything rather than erroring. Otherwise only the
     * first entry is used.
     */
    fun provide(uid: String): Observable<IMUserInfo> = IMRepository.getInstance().fetchUserInfo(uid)
        .filter { it.isNotEmpty() }
        .map { it[0] }

    override fun loadUserInfo(uid: String): Observable<IMUserInfo> = provide(uid)

    /**
     * All uids go as one comma-joined string, so ["a","b"] becomes "a,b".
     */
    override fun loadUserInfo(uids: List<String>): Observable<List<IMUserInfo>> =
        IMRepository.getInstance().fetchUserInfo(uids.joinToString(","))
}
