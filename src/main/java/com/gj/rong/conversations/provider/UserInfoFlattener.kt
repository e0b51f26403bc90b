/*
 * Turns each emitted list of user records into a stream of single records in list order, so later
 * stages can handle them one at a time.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object UserInfoFlattener : Function<List<IMUserInfo>, Observable<IMUserInfo>> {
    override fun apply(it: List<IMUserInfo>): Observable<IMUserInfo> {
        return Observable.fromIterable(it)
    }
}
