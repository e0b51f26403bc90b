/*
 * Rx flatMap function that follows each PayResult with a new lite user-info request from UserApi.
 */
package com.lormedex.calridex.common.jsbridge

import com.lormedex.calridex.user.model.UserInfoLite
import com.lormedex.calridex.user.api.UserApi
import com.zenlemex.chatpay.common.pay.PayResult
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object UserInfoLiteFetcher : Function<PayResult, Observable<UserInfoLite>> {
    override fun apply(t: PayResult): Observable<UserInfoLite>
            = fetchUserInfo(t)

    /**
     * The PayResult is not inspected, so every result, whatever its outcome, triggers the same
     * request.
     */
    fun fetchUserInfo(it : PayResult) : Observable<UserInfoLite>
            = UserApi.getInstance().getUserInfoLite()
}
