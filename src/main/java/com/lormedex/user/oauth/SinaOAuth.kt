/*
 * Weibo provider whose install check shows its own not-installed tip, and whose start() runs one
 * Sina verification per subscription. OAuthManager.loginSina calls start() without reading
 * isAppInstalled.
 */
package com.lormedex.user.oauth

import android.app.Activity
import com.lormedex.user.R
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import tv.zenlemex.core.util.ToastUtils

class SinaOAuth(private val activity: Activity, private val umShareAPI: UMShareAPI) : OAuthProvider {

    override val isAppInstalled: Boolean
        get() {
            val install = umShareAPI.isInstall(activity, SHARE_MEDIA.SINA)
            if (!install) {
                ToastUtils.showTip(R.string.not_intall_weibo)
            }
            return install
        }

    override fun start(): Observable<AuthResult> {
        return AuthObservable(umShareAPI, SHARE_MEDIA.SINA, activity)
    }
}
