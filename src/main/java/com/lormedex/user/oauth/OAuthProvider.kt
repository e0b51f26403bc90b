/*
 * Contract for each platform login: an install check and an Observable that runs authorization.
 */
package com.lormedex.user.oauth

import io.reactivex.Observable

interface OAuthProvider {

    val isAppInstalled: Boolean

    fun start(): Observable<AuthResult>

}
