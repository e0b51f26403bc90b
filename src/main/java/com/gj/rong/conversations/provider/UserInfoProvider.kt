/*
 * Implemented by DbUserInfoProvider over the local database and by IMUserInfoProvider over the
 * server, so callers can swap one source for the other.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import io.reactivex.Observable

/**
 * Where the user infos of conversations are read from.
 */
interface UserInfoProvider {
    fun loadUserInfo(uid: String): Observable<IMUserInfo>

    fun loadUserInfo(uids: List<String>): Observable<List<IMUserInfo>>
}
