/*
 * Entry point for an Activity's social login. It gets one UMShareAPI from the application context
 * and lazily builds a provider per platform sharing it. WeChat and QQ logins first run an install
 * check and complete empty when the app is missing, while Sina starts directly. onActivityResult
 * forwards results to the SDK, and release frees it.
 */
package com.lormedex.user.oauth

import android.app.Activity
import android.content.Intent
import com.umeng.socialize.UMShareAPI
import io.reactivex.Observable

open class OAuthManager(private val activity: Activity) {
    private val oAuthApi: UMShareAPI = UMShareAPI.get(activity.applicationContext)
    private val qq: QQOAuth by lazy { QQOAuth(activity, oAuthApi) }
    private val weChat: WechatOAuth by lazy { WechatOAuth(activity, oAuthApi) }
    private val sina: SinaOAuth by lazy { SinaOAuth(activity, oAuthApi) }

    fun loginWeChat(): Observable<AuthResult> {
        return Observable.just(weChat.isAppInstalled)
                .filter(WeChatInstalledFilter)
                .flatMap { weChat.start() }
    }

    fun loginSina(): Observable<AuthResult> {
        return sina.start()
    }

    fun loginQq(): Observable<AuthResult> {
        return Observable.just(qq.isAppInstalled)
                .filter(QqInstalledFilter)
                .flatMap {
                    qq.start()
                }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        oAuthApi.onActivityResult(requestCode, resultCode, data)
    }

    fun release() {
        oAuthApi.release()
    }

}
