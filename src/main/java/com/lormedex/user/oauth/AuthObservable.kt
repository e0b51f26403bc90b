/*
 * Wraps one SDK authorization call as an RxJava Observable. Each subscription builds an
 * OAuthListener, hands it to the subscriber as its disposable, and only then starts verification,
 * so results reach the subscriber through that listener.
 */
package com.lormedex.user.oauth

import android.app.Activity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import io.reactivex.Observer
import java.lang.ref.WeakReference

internal class AuthObservable(private val umShareApi: UMShareAPI,
                              private val platform: SHARE_MEDIA,
                              activity: Activity
) : Observable<AuthResult>() {

    /**
     * Held weakly so a pending authorization does not keep the Activity alive; once it is
     * collected, get() hands null to the SDK.
     */
    private var activityRef: WeakReference<Activity> = WeakReference(activity)

    override fun subscribeActual(emitter: Observer<in AuthResult>?) {
        val listener = OAuthListener(umShareApi, emitter)
        emitter?.onSubscribe(listener)
        umShareApi.doOauthVerify(activityRef.get(), platform, listener)
    }
}
