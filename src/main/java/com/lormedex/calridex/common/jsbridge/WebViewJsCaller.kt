/*
 * Sends script strings back into a MyWebView by loading them as a URL on the main thread, holding
 * the view only weakly.
 */
package com.lormedex.calridex.common.jsbridge

import com.lormedex.calridex.ui.MyWebView
import java.lang.ref.WeakReference
import tv.zenlemex.core.util.ToastUtils

class WebViewJsCaller(webView: MyWebView) : JsStringCallback {

    private var webViewRef: WeakReference<MyWebView> = WeakReference(webView)

    override fun onResult(method: String) {
        ToastUtils.runOnMainThread(Runnable {
            // If the view has already been collected, the call is dropped silently.
            val view = webViewRef.get()
            view?.loadUrl(method)
        })
    }
}
