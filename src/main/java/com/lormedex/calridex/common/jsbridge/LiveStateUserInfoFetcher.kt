/*
 * Rx flatMap function that turns each incoming LiveState into a new user-info-config request from
 * UserApi.
 */
package com.lormedex.calridex.common.jsbridge

import com.lormedex.calridex.live.model.LiveState
import com.lormedex.calridex.user.api.UserApi
import com.gj.basemodule.model.UserInfoConfig
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object LiveStateUserInfoFetcher : Function<LiveState, Observable<UserInfoConfig>> {
    override fun apply(t: LiveState): Observable<UserInfoConfig>
            = fetchUserInfo(t)

    /**
     * The LiveState is not read, so every upstream item triggers the same request as a separate
     * call.
     */
    fun fetchUserInfo(it : LiveState) : Observable<UserInfoConfig>
            = UserApi.getInstance().loadUserInfoConfig()

}
