package com.zenlemex.chatapp.common.jsbridge

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.zenlemex.chatapp.common.share.ShareEntity
import tv.zenlemex.core.util.GsonHelper

/**
 * Shows a web page and hands the page's js bridge calls ("window.jsBridge.xxx(...)") on to the
 * host's [JsCallback] on the main thread.
 */
class UrlFragment : Fragment() {

    private var webView: WebView? = null
    private var listener: JsCallback? = null
    private val handler = Handler(Looper.getMainLooper())

    val url: String get() = arguments?.getString(EXTRA_URL) ?: ""

    fun setListener(listener: JsCallback?) {
        this.listener = listener
    }

    fun reloadPage() {
        webView?.reload()
    }

    /** Goes one page back in the web history; false when there is none, so the host may close. */
    fun onBackPressed(): Boolean {
        val web = webView ?: return false
        if (!web.canGoBack()) return false
        web.goBack()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val web = WebView(inflater.context)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.addJavascriptInterface(Bridge(), JS_NAME)
        web.webViewClient = object : WebViewClient() {
            private var failed = false
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                failed = true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                listener?.onPageLoaded(!failed, null, url)
                failed = false
            }
        }
        webView = web
        web.loadUrl(url)
        return web
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    private fun post(block: JsCallback.() -> Unit) {
        handler.post { listener?.block() }
    }

    /** The page's calls; each runs on the WebView's js thread and is posted to the main thread. */
    private inner class Bridge {
        @JavascriptInterface fun close() = post { onClose() }
        @JavascriptInterface fun share(json: String) =
            post { onShare(GsonHelper.getInstance().fromJson(json, ShareEntity::class.java)) }
        @JavascriptInterface fun setResult(code: Int) = post { onCode(code) }
        @JavascriptInterface fun sayHello(uid: String) = post { onUid(uid) }
        @JavascriptInterface fun setLink(title: String, url: String) = post { onLink(title, url) }
        @JavascriptInterface fun setCount(count: Int) = post { onCount(count) }
        @JavascriptInterface fun setTitle(title: String) = post { onTitle(title) }
        @JavascriptInterface fun setLevel(level: Int) = post { onLevel(level) }
        @JavascriptInterface fun refreshCoin(coin: String) = post { onCoin(coin) }
        @JavascriptInterface fun refresh() = post { onRefresh() }
        @JavascriptInterface fun retry() = post { onRetry() }
    }

    companion object {
        const val JS_NAME = "jsBridge"
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_PAY_TYPE = "extra_pay_type"
        private const val EXTRA_IS_LIVE = "extra_is_live"
        private const val EXTRA_FULL = "extra_full"

        @JvmStatic
        @JvmOverloads
        fun newInstance(url: String, payType: Int, isLive: Boolean = false, full: Boolean = false): UrlFragment {
            val fragment = UrlFragment()
            fragment.arguments = Bundle().apply {
                putString(EXTRA_URL, url)
                putInt(EXTRA_PAY_TYPE, payType)
                putBoolean(EXTRA_IS_LIVE, isLive)
                putBoolean(EXTRA_FULL, full)
            }
            return fragment
        }
    }
}
