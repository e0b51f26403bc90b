/*
 * Counterpart of AuthObservable that removes a platform's stored authorization instead of
 * verifying one. Its listener is built with deleteOauth true, so completion emits an empty
 * AuthResult, and disposing it releases the shared UMShareAPI.
 */
package com.lormedex.user.oauth

import android.app.Activity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import io.reactivex.Observer
import java.lang.ref.WeakReference

internal class UMDelOAuthObservable(private val umShareApi: UMShareAPI,
                                    private val platform: SHARE_MEDIA,
                                    activity: Activity
) : Observable<AuthResult>() {

    private var activityRef: WeakReference<Activity> = WeakReference(activity)

    override fun subscribeActual(emitter: Observer<in AuthResult>?) {
        val listener = OAuthListener(umShareApi, emitter, true)
        emitter?.onSubscribe(listener)
        umShareApi.deleteOauth(activityRef.get(), platform, listener)
    }
}
