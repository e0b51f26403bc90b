/*
 * Turns an AuthResult into the server request that reports the third-party login.
 * toWeiXinAuthorize applies it in flatMap after switching to io, and request errors flow down to
 * that chain's doOnError.
 */
package com.lormedex.calridex.common.jsbridge

import com.lormedex.user.api.UserApi
import com.lormedex.user.oauth.AuthResult
import io.reactivex.Observable
import io.reactivex.functions.Function
import tv.zenlemex.core.network.response.ApiResponse2

/**
 * Reports the OAuth result to the server.
 */
internal object OAuthLoginMapper : Function<AuthResult, Observable<ApiResponse2>> {
    override fun apply(authResult : AuthResult) : Observable<ApiResponse2> {
        return UserApi.getInstance().requestPlatformInfo(authResult.accessToken, authResult.openId, authResult.refreshToken, authResult.unionId, authResult.expiresIn)
    }
}
