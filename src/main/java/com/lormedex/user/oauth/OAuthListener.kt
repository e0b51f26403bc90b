/*
 * Adapts the SDK's authorization callbacks to an RxJava Observer and also serves as that
 * observer's disposable. Cancel becomes CancelAuthException, failure becomes the SDK's throwable,
 * and completion becomes one AuthResult built from the returned map; every emission is skipped
 * once disposed.
 */
package com.lormedex.user.oauth

import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import tv.zenlemex.core.log.LogUtils
import tv.zenlemex.core.util.ToastUtils

internal class OAuthListener
constructor(
        private val umShareApi: UMShareAPI,
        private val emitter: Observer<in AuthResult>?,
        private val deleteOauth: Boolean = false
) : MainThreadDisposable(), UMAuthListener {

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        ToastUtils.showText("授权取消")
        if (!isDisposed) {
            emitter?.onError(CancelAuthException())
        }
        com.orhanobut.logger.Logger.e("渠道：$platform 授权取消")
    }

    override fun onComplete(platform: SHARE_MEDIA?, action: Int, value: MutableMap<String, String>?) {
        com.orhanobut.logger.Logger.e("完成了渠道：$platform 的授权")
        LogUtils.log("OAUTH", value?.keys.toString())
        val result = AuthResult()
        if (!isDisposed) {
            // removing an authorization emits an empty result
            if (!deleteOauth) {
                ToastUtils.showText("授权完成")
                com.orhanobut.logger.Logger.e("完成了渠道：$platform 的授权")
                result.openId = value?.get("openid")
                result.accessToken = value?.get("access_token")
                result.expiresIn = value?.get("expires_in")
                result.unionId = value?.get("unionid")
                result.platform = platform
                // Only WeChat results carry a refresh token.
                if (platform == SHARE_MEDIA.WEIXIN) {
                    result.refreshToken = value?.get("refresh_token")
                } else if (platform == SHARE_MEDIA.SINA) {
                    result.uid = value?.get("uid")
                    // Sina uses other key names: accessToken wins over access_token, and
                    // expiration overwrites the expires_in value read above, even when it is null.
                    result.accessToken = value?.get("accessToken") ?: value?.get("access_token")
                    result.expiresIn = value?.get("expiration")
                }
            }
            emitter?.onNext(result)
        }
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, e: Throwable?) {
        ToastUtils.showText("授权失败")
        if (!isDisposed) {
            // A null throwable from the SDK is swapped for a plain Exception, so onError never
            // gets null.
            emitter?.onError(if (e != null) e else Exception())
        }
        com.orhanobut.logger.Logger.e("渠道：$platform 授权失败")
    }

    override fun onStart(platform: SHARE_MEDIA?) {
        ToastUtils.showText("开始授权")
        com.orhanobut.logger.Logger.e("开始渠道：$platform 的授权")
    }

    // Runs on the main thread when the subscriber disposes, and releases the UMShareAPI that
    // OAuthManager shares across all its providers.
    override fun onDispose() {
        umShareApi.release()
        com.orhanobut.logger.Logger.e("释放了授权的相关操作")
    }
}
