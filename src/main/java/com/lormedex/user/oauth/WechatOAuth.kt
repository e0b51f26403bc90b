/*
 * WeChat provider: the install check shows a tip when WeChat is missing, and start() chains
 * removal into authorization, so the empty removal result is discarded.
 */
package com.lormedex.user.oauth

import android.app.Activity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable

class WechatOAuth(private val activity: Activity, private val umShareAPI: UMShareAPI) : OAuthProvider {

    override val isAppInstalled: Boolean
        get() = activity.isWeChatInstalled(umShareAPI)

    // removes the previous authorization before authorizing again
    override fun start(): Observable<AuthResult> {
        // A cancelled or failed removal errors the chain before authorization starts.
        return UMDelOAuthObservable(umShareAPI, SHARE_MEDIA.WEIXIN, activity)
                .flatMap { AuthObservable(umShareAPI, SHARE_MEDIA.WEIXIN, activity) }
    }

}
