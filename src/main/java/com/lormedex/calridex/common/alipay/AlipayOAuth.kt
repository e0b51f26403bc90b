/*
 * Performs the Alipay authorization round trip. An order string from UserApi drives the SDK's
 * AuthTask on the io scheduler, and the reply is parsed and screened for status 9000 on the main
 * thread. Its auth code is then exchanged with UserApi for a certification result, whose flag
 * becomes AuthResult.authorized and is delivered on the main thread. The private function objects
 * are the pipeline's steps, in the order they run.
 */
package com.lormedex.calridex.common.alipay

import android.app.Activity
import com.alipay.sdk.app.AuthTask
import com.lormedex.calridex.common.RxSchedulers
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.model.AlipayResult
import com.lormedex.calridex.user.api.UserApi
import com.lormedex.calridex.user.model.AlipayCertifyResult
import com.lormedex.user.oauth.AuthResult
import com.lormedex.user.oauth.OAuthProvider
import com.lormedex.user.oauth.alwaysAvailable
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import tv.zenlemex.core.util.ToastUtils

class AlipayOAuth(private val activity: Activity) : OAuthProvider {
    /**
     * Reported through alwaysAvailable() rather than by looking up the Alipay app, so the install
     * check in AlipayLoginFlow goes by that function.
     */
    override val isAppInstalled: Boolean get() = alwaysAvailable()

    override fun start(): Observable<AuthResult> {
        return UserApi.getInstance().alipayDefault
            .map { alipayData ->
                val authTask = AuthTask(activity)
                // The subscribeOn below covers this step and the order-string request, so the SDK
                // call stays off the main thread.
                authTask.auth(alipayData.orderString, true)
            }
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .map(ParseResult)
        .filter(SuccessFilter)
        .observeOn(RxSchedulers.io())
            .map(AuthCodeExtractor)
            .flatMap(CertifyFetcher)
        .map(CertifiedFilter)
        .map(OAuthResultMapper)
            .observeOn(RxSchedulers.mainThread())
    }

    private object ParseResult : Function<String, AlipayResult> {
        fun toResult(it : String) : AlipayResult
         = AlipayResult(it)

        override fun apply(t: String): AlipayResult
                = toResult(t)
            }
    private object SuccessFilter : Predicate<AlipayResult> {
        /**
         * Only status "9000" passes; any other status toasts the reply's memo on the main thread
         * set just above and drops the item, so start() completes without emitting.
         */
        fun isSuccess(it : AlipayResult) : Boolean
         = when(it.resultStatus) {
                    "9000" -> true
                    else -> {
                        ToastUtils.showToast(it.memo)
                        false
                    }
                }

        override fun test(t: AlipayResult): Boolean
                = isSuccess(t)
            }
    private object AuthCodeExtractor : Function<AlipayResult, String> {
        /**
         * Takes the text between "auth_code=" and the next "&" after it, so an "&" must follow the
         * code. For "a=1&auth_code=XY&b=2", the start index is 4+10=14, the "&" is at index 16,
         * and the result is "XY".
         */
        fun extractAuthCode(it : AlipayResult) : String
         = it.result.substring(it.result.indexOf("auth_code=") + "auth_code=".length,
                    it.result.indexOf("&", it.result.indexOf("auth_code=")))

        override fun apply(t: AlipayResult): String
                = extractAuthCode(t)
            }
    private object CertifyFetcher : Function<String, Observable<AlipayCertifyResult>> {
        fun fetchCertify(it : String) : Observable<AlipayCertifyResult>
         = UserApi.getInstance().getAlipayCertify(it)

        override fun apply(t: String): Observable<AlipayCertifyResult>
                = fetchCertify(t)
    }
    private object CertifiedFilter : Function<AlipayCertifyResult, Boolean> {
        /**
         * Despite the name, this step maps rather than filters, so an uncertified reply still
         * flows on as false.
         */
        fun isCertified(it : AlipayCertifyResult) : Boolean
         = Utils.getBooleanFlag(it.isCertified)

        override fun apply(t: AlipayCertifyResult): Boolean
                = isCertified(t)
            }
    private object OAuthResultMapper : Function<Boolean, AuthResult> {
        fun toOAuthResult(it : Boolean) : AuthResult
         = AuthResult().apply {
                authorized = it
            }

        override fun apply(t: Boolean): AuthResult
                = toOAuthResult(t)
            }
}
