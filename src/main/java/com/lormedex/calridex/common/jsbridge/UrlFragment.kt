/*
 * Shows a web page in a fragment that builds its own web view at runtime and exposes script
 * bridges to it. newInstance packs the url, pay type, live flag and transparency into the
 * arguments. initArguments reads them, initViews builds the view and bridges, loadContent starts
 * loading, and initListeners wires payment results and page callbacks. A successful payment flows
 * from PayResultBus through a user-info fetch and comes back to the page as script calls through
 * jsCallback. onDestroyView detaches and destroys the view and clears the listener and callback,
 * so later calls through them do nothing.
 */
package com.lormedex.calridex.common.jsbridge

import android.app.Activity
import android.content.Intent
import android.content.MutableContextWrapper
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.launcher.ARouter
import tv.zenlemex.core.log.Logger
import com.lormedex.calridex.FamilyDetailEvent
import com.lormedex.calridex.FamilySquareEvent
import com.lormedex.calridex.MessageTabEvent
import com.lormedex.calridex.PageTypes
import com.lormedex.calridex.ProfileSetEvent
import com.lormedex.calridex.R
import com.lormedex.calridex.RecordSettingEvent
import com.lormedex.calridex.base.BaseFragmentActivity
import com.lormedex.calridex.common.RxSchedulers
import com.lormedex.calridex.common.observer.CookieUtil
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.calridex.common.share.ShareEntity
import com.lormedex.calridex.d.util.AnalyticsLogger
import com.lormedex.calridex.live.fragment.PhotoChooser
import com.lormedex.calridex.live.manager.LiveRoomRepository
import com.lormedex.calridex.ui.MyWebView
import com.lormedex.calridex.user.api.UserApi
import com.lormedex.calridex.user.model.UserInfoLite
import com.gj.basemodule.api.DefaultObserver
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.utils.ActivityUtils
import tv.zenlemex.core.log.LogUtils
import com.gj.rong.model.UserAudioProfile
import com.zenlemex.chatpay.common.pay.PaymentManager
import com.zenlemex.chatpay.common.pay.PayResult
import com.zenlemex.chatpay.common.pay.PayResultBus
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_url.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import tv.zenlemex.core.util.GsonHelper
import tv.zenlemex.core.util.ToastUtils

/**
 * Owns one web view per view lifecycle; the inner bridge class reads this fragment's state
 * (isLive, payDelegate, jsCallback) directly.
 */
class UrlFragment : BaseKotlinFragment() {
    /**
     * Null before initWebView and again after destroyWebView; code outside initViews reaches it
     * through safe calls only.
     */
    private var webView: MyWebView? = null
    internal lateinit var url: String
    /**
     * Created on first use, which is the first onResume, so it captures the payType already read
     * by initArguments; later changes to payType do not reach it.
     */
    private val payDelegate: PaymentManager by lazy { PaymentManager(mActivity, payType) }
    /**
     * Runs script strings in the page; null before initViews and after destroyWebView, so every
     * callback through it is skipped in those windows.
     */
    private var jsCallback: JsStringCallback? = null
    /**
     * Set in initViews; onActivityResult forwards picker results to it, so results must not arrive
     * before initViews.
     */
    private lateinit var uploadDelegate: PhotoChooser
    /**
     * Built in initArguments on the calling thread's looper and shared by both bridges;
     * onDestroyView removes the messages tagged with this fragment.
     */
    private lateinit var handler: Handler
    private var isLive: Boolean = false
    private var isTransparent: Boolean = false
    /**
     * Host callback for page and payment events; cleared in destroyWebView so nothing is reported
     * after teardown.
     */
    internal var shareListener : JsShareListener? = null

    /**
     * Stays -1 until arguments are read; it filters PayResultBus results and is handed to both
     * bridges and payDelegate.
     */
    internal var payType = -1

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the first resume is also what creates payDelegate.
        payDelegate.finishUnionPay()
    }

    override fun initArguments() {
        handler = Handler()
        arguments?.let { bundle ->
            payType = bundle.getInt(EXTRA_PAY_TYPE)
            // Throws if the bundle has no url; with no bundle at all, url is never assigned. The
            // version is appended with ? or &, e.g. "h/p" becomes "h/p?version=V" and "h/p?a=1"
            // becomes "h/p?a=1&version=V".
            url = bundle.getString(EXTRA_URL)!!
            //加载链接时增加一个version参数
            url += if (url.contains("?")) "&version=${ActivityUtils.getVersionName()}" else "?version=${ActivityUtils.getVersionName()}"
            isLive = bundle.getBoolean(EXTRA_IS_LIVE)
            isTransparent = bundle.getBoolean(EXTRA_IS_TRANSPARENT)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A failed cast, when the host is not a BaseFragmentActivity, is swallowed and the window
        // keeps its format.
        try {
            //透明页需要设置
            (context as BaseFragmentActivity).window.setFormat(PixelFormat.TRANSLUCENT);
        } catch (ignore: Exception) {
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_url
    }

    override fun initViews() {
        initWebView()
        // Safe only because initWebView has just assigned the field.
        val web = webView!!
        jsCallback = WebViewJsCaller(web)

        uploadDelegate = PhotoChooser(mActivity)
        // Lets the page's file chooser open the picker, whose result comes back through
        // onActivityResult.
        uploadDelegate.attachTo(web)

        // Cookies are synced once each time the view is built.
        CookieUtil.syncCookies()
        // Two separate bridge instances are registered under the names recharge and gBridge, so a
        // page can use either name to reach the same methods, but the instances share no state of
        // their own.
        web.addJavascriptInterface(JsBridgeDelegate(UrlJsBridge(mActivity, handler, payType)), "recharge")
        web.addJavascriptInterface(JsBridgeDelegate(UrlJsBridge(mActivity, handler, payType)), "gBridge")
    }

    private fun initWebView() {
        // The wrapper lets destroyWebView swap the base context for the application context, so
        // the destroyed view no longer holds the activity.
        val wrapper = MutableContextWrapper(context)
        val webView = MyWebView(wrapper)
        this.webView = webView

        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // The view fills containerUrl from fragment_url.
        containerUrl.addView(webView, layoutParams)
        if (isTransparent) {
            webView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun loadContent(savedInstanceState: Bundle?) {
        webView?.let {
            // Transparent pages do not load here; the URL is handed to a LoadUrlOnLayout listener
            // on the view tree instead.
            if (isTransparent) {
                it.setupTransparent()
                it.viewTreeObserver.addOnGlobalLayoutListener(LoadUrlOnLayout(it, this))
            } else {
                it.loadUrl(url)
            }
        }
    }

    /**
     * Payment results go through a filter, then a user-info fetch on io with the coin update, and
     * finally the page callbacks on the main thread. The stream is disposed at ON_DESTROY.
     */
    override fun initListeners() {
        PayResultBus.observe()
                .filter(Predicate<PayResult> {
                    Logger.verbose("过滤支付结果:$it")
                    // Only successful results with this fragment's payType pass, e.g. a fragment
                    // with payType 2 ignores a success for payType 3.
                    return@Predicate it.isSuccess && it.payType == payType
                })
                .observeOn(RxSchedulers.io())
                .flatMap { UserApi.getInstance().getUserInfoLite() }
                .doOnNext(Consumer<UserInfoLite> {
                    UserInfoConfig.getInstance().updateCoin(it.coin)
                    // Still on the io scheduler here, so openUrl is called off the main thread.
                    shareListener?.openUrl(it.coin)
                })
                .observeOn(RxSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : NetworkObserver<UserInfoLite>() {
                    override fun onNext(t: UserInfoLite) {
                        Logger.info("支付成功了...")
                        jsCallback?.apply {
                            // Both script callbacks are sent with the same success arguments every
                            // time.
                            onResult("javascript:vipPayCallback(true,'')")
                            onResult("javascript:payResultCallback(true,'')")
                            Logger.info("支付后回调H5成功...")
                        }
                        webView?.apply {
                            // Inside apply, url is the web view's current address and not the
                            // fragment's field; the page reloads only when that address contains
                            // the guard URL.
                            if (url?.contains(WebConstants.WEB_MODERATOR_GUARD_URL) == true) {
                                webView?.reload()
                            }
                        }
                        // Marks the hosting activity's result as OK, so whoever started it sees a
                        // completed payment.
                        mActivity.setResult(Activity.RESULT_OK)
                        shareListener?.showMessage(payType)
                    }
                })

        this.webView?.apply {
            setOnWebTitleListener(MyWebView.OnWebTitleListener {
                shareListener?.showError(it)
            })
            // This client reports load results to shareListener: failures with the request path,
            // and finished pages with their url and title.
            setWebViewClient(object : WebViewClient() {
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    if (error != null) {
                        LogUtils.log("WebViewError", "code: " + error.errorCode + " des: " + error.description, true)
                        Logger.info("WebViewError", "code: " + error.errorCode + " des: " + error.description, true)
                        CrashReport.postException(error.errorCode, error.description.toString(), "", "", HashMap())
                    }
                    // Reported as failed even when error is null, where nothing is logged.
                    shareListener?.onShareResult(false, request?.url?.path, view?.title)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    // Asserts the view is non-null before reading its title.
                    LogUtils.log("WebViewError", "onPageFinished -- url: $url title: ${view!!.title}", true)
                    shareListener?.onShareResult(true, url, view!!.title)

                }
            })
        }

    }

    override fun onDestroyView() {
        // Exceptions from teardown are swallowed so the handler cleanup and super.onDestroyView
        // still run.
        try {
            destroyWebView();
        } catch (ignored: Exception) {
        }
        handler.removeCallbacksAndMessages(this)
        super.onDestroyView()
    }

    private fun destroyWebView() {
        webView?.apply {
            (context as MutableContextWrapper).baseContext = ToastUtils.getAppContext()
            //移除webview
            (parent as ViewGroup).removeView(this)
            stopLoading()
            removeAllViews()

            destroy()
            // Inside apply this assigns the fragment's field, since the view has no member of that
            // name.
            webView = null
        }
        shareListener = null
        jsCallback = null
    }

    /**
     * Always returns true, so the host treats back as handled: it steps back through the page
     * history, or finishes the activity when there is none or no view.
     */
    override fun onBackPressed(): Boolean {
        webView?.apply {
            if (canGoBack()) {
                goBack()
            } else {
                mActivity.finish()
            }
        } ?: mActivity.finish()
        return true
    }

    /**
     * 选择图片、拍照回调结果处理
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        uploadDelegate.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Carries the page's bridge calls; many of them wrap work in an action object and hand it to
     * post, passing this bridge along.
     */
    inner class UrlJsBridge(activity: Activity, handler: Handler, payType: Int) : AbsJavascriptInterface(activity, handler, payType) {
        /**
         * Gives those action objects a way back to the fragment.
         */
        internal val urlFragment: UrlFragment get() = this@UrlFragment

        override fun greet(uid: String) {

        }

        override fun autoGreet() {
            // Turns the auto-pickup switch on whenever the page calls this.
            UserInfoConfig.getInstance().updateAutoPickupSwitch(true)
        }

        override fun gameCoinPay(params: String) {
            // The request runs on io and the reply on the main thread; the response text becomes
            // the argument of gameCoinPayResult as it stands.
            UserApi.getInstance().coinPay(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : NetworkObserver<String>() {
                        override fun onNext(t: String) {
                            jsCallback?.apply {
                                onResult("javascript:gameCoinPayResult($t)")
                            }
                        }
                    })
        }

        override fun startValbeDorOrder(money: String) {
            // Expects JSON such as {"money":"30"}, which pays "30"; invalid JSON or a missing
            // money key throws JSONException.
            val jsonObj = JSONObject(money)
            payDelegate.payByUnionPay(jsonObj.getString("money").toString())
        }

        override fun setShareData(shareInfo: String) {
            // The page's JSON is mapped onto ShareEntity before the share action is posted.
            val entity: ShareEntity =  GsonHelper.getInstance().fromJson(shareInfo, ShareEntity::class.java)
            post(ShareAction2(this, entity))
        }

        override fun inviteShare(url: String) {

        }

        override fun roomDetail(rid: String) {
            // In live mode it only shows a toast; otherwise the room id is dispatched through an
            // action.
            if (isLive) {
                ToastUtils.showToast(R.string.live_fans_is_me)
            } else {
                post(DispatchRidAction(this, rid))
            }
        }

        /**
         * Reaches the inherited roomDetail, which the override above hides behind the isLive
         * check.
         */
        fun dispatchRid(rid: String) = super.roomDetail(rid)

        override fun changeMenuButton(title: String, url: String) {
            post(OpenPageAction(this, title, url))
        }

        override fun refreshPackage() {
            post(RefreshPackageAction(this))
        }

        override fun goBack() {
            post(GoBackAction(this))
        }

        override fun onAvatarDialogClosed() {
            jsCallback?.run {
                onResult("javascript:openTaskLock()")
            }
        }

        override fun onShare() {
            post(CloseAction(this))
        }

        override fun refreshCoin(num: String) {
            post(RefreshCoinAction(this, num))
        }

        override fun buyVip(level: String, pay: String) {
        }

        override fun onCheckResult(success: Boolean) {
            if (success) {
                // Starts a refresh from the live state into user info whose result is discarded by
                // DefaultObserver; the page is told success right away without waiting for it.
                LiveRoomRepository.getInstance().liveState
                        .flatMap { UserApi.getInstance().getUserInfoLite() }
                        .subscribeOn(RxSchedulers.io())
                        .subscribe(DefaultObserver())
                jsCallback?.run {
                    onResult("javascript:bindAlipayResult(true,'')")
                }
            } else {
                jsCallback?.run {
                    onResult("javascript:bindAlipayResult(false,'')")
                }
            }
        }

        override fun onBindResult(success: Boolean, message: String?) {
            Logger.debug("绑定微信结果：isSuccess:$success")
            if (success) {
                jsCallback?.run {
                    onResult("javascript:bindWechatResult(true,'绑定成功')")
                }
            } else {
                // A null message becomes the text null through toString; e.g. fail "x" is sent as
                // bindWechatResult(false,"fail \"x\"").
                jsCallback?.run {
                    // 以JSON字符串字面量传入, 避免消息中的引号破坏脚本
                    onResult("javascript:bindWechatResult(false,${JSONObject.quote(message.toString())})")
                }
            }
        }

        /**
         * 消息页
         */
        override fun messagePage() {
            // Each jump posts its event first and only then finishes the activity, so the event is
            // already posted when the page closes.
            EventBus.getDefault().post(MessageTabEvent(PageTypes.messagePage()))
            activity?.finish()
        }

        /**
         * 真人认证
         */
        override fun jumpMFAuth() {
            AnalyticsLogger.log("mmmm", "跳转到真人界面")
            // Opens the route /chat/RealVerifyActivity, then closes this page.
            ARouter.getInstance().build("/chat/RealVerifyActivity").navigation()
            activity?.finish()
        }

        /**
         * 交友列表
         */
        override fun jumpMFList() {
            AnalyticsLogger.log("mmmm", "跳转到交友列表")
            EventBus.getDefault().post(MessageTabEvent(PageTypes.friendListPage()))
            activity?.finish()
        }

        /**
         * 跳转到 家族详情
         */
        override fun jumpFamilyDetail(fid: String) {
            Logger.debug("mmmm", "跳转到家族详情页")
            EventBus.getDefault().post(FamilyDetailEvent(fid))
            activity?.finish()
        }

        /**
         * 家族广场
         */
        override fun jumpFamilySquare() {
            Logger.debug("mmmm", "跳转到家族广场")
            EventBus.getDefault().post(FamilySquareEvent())
            activity?.finish()
        }

        /**
         * 录音设置
         */
        override fun uploadRecord() {
            AnalyticsLogger.log("mmmm", "跳转到录音设置界面")
            EventBus.getDefault().post(RecordSettingEvent())
            activity?.finish()
        }

        /**
         * 跳转到设置基础信息
         */
        override fun goSetProfile() {
            AnalyticsLogger.log("跳转到基础信息设置界面")
            EventBus.getDefault().post(ProfileSetEvent())
            activity?.finish()
        }
    }

    /**
     * Expects a full script string such as "javascript:fn()"; it is silently dropped when the view
     * is gone.
     */
    fun callJs(method : String) {
        jsCallback?.onResult(method)
    }

    fun reloadPage() {
        webView?.reload()
    }

    internal fun fetchUserCoin() {
        // Disposed at ON_DESTROY; refreshes both coin fields, then reports the coin as an Int to
        // shareListener.
        UserApi.getInstance().getRongInfo()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<UserAudioProfile>() {
                    override fun onNext(t: UserAudioProfile) {
                        UserInfoConfig.getInstance().coin = t.coin
                        UserInfoConfig.getInstance().mf_coin = t.mfCoin.toLong()
                        shareListener?.setProgress(t.coin.toInt())
                    }
                })
    }

    /**
     * A null listener turns off all host callbacks.
     */
    fun setShareListener(shareListener : JsShareListener?) {
        this.shareListener = shareListener
    }


    companion object {
        private const val EXTRA_PAY_TYPE = "extra_pay_type"
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_IS_LIVE = "extra_is_live"
        private const val EXTRA_IS_TRANSPARENT = "extra_is_transparent"

        @JvmStatic
        @JvmOverloads
        fun newInstance(url: String, payType: Int, isLive: Boolean, isTransparent : Boolean = false): UrlFragment {
            val bundle = Bundle()
            bundle.putString(EXTRA_URL, url)
            bundle.putInt(EXTRA_PAY_TYPE, payType)
            bundle.putBoolean(EXTRA_IS_LIVE, isLive)
            bundle.putBoolean(EXTRA_IS_TRANSPARENT, isTransparent)

            val fragment = UrlFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
