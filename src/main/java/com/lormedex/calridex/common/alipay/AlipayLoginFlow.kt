/*
 * Runs an Alipay authorization only after an install check. The provider's installed flag is
 * emitted once, and a false value shows a tip toast and ends the stream without emitting. A true
 * value is flat-mapped into the provider's own authorization stream.
 */
package com.lormedex.calridex.common.alipay

import android.app.Activity
import com.lormedex.calridex.R
import com.lormedex.user.oauth.AuthResult
import com.lormedex.user.oauth.OAuthManager
import io.reactivex.Observable
import io.reactivex.functions.Predicate
import tv.zenlemex.core.util.ToastUtils

class AlipayLoginFlow(activity: Activity) : OAuthManager(activity) {

    fun getQqOAuth(): Observable<AuthResult> {
        return Observable.just(alipay.isAppInstalled)
            .filter(InstallCheck)
            .flatMap {
                alipay.start()
            }
    }
    private object InstallCheck : Predicate<Boolean> {
        fun checkInstalled(it : Boolean) : Boolean
         = {
                if (!it) {
                    ToastUtils.showToastRes(R.string.uninstall_alipay_tip)
                }
               it
            }()

        override fun test(t: Boolean): Boolean
                = checkInstalled(t)
            }
    /**
     * Created on first access, so the provider is built only once getQqOAuth runs.
     */
    private val alipay by lazy { AlipayOAuth(activity) }
    }
