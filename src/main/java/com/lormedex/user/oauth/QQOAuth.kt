/*
 * QQ provider: its install check shows a tip when QQ is missing, and each subscription to start()
 * runs one QQ verification through AuthObservable.
 */
package com.lormedex.user.oauth

import android.app.Activity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable

class QQOAuth(private val activity: Activity, private val umShareAPI: UMShareAPI) : OAuthProvider {

    override val isAppInstalled: Boolean
        get() = activity.isQqInstalled(umShareAPI)

    override fun start(): Observable<AuthResult> {
        return AuthObservable(umShareAPI, SHARE_MEDIA.QQ, activity)
    }
}
