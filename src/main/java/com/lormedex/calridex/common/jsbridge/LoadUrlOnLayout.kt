/*
 * Delays loading the fragment's URL into the web view until the view's first global layout pass.
 */
package com.lormedex.calridex.common.jsbridge

import android.view.ViewTreeObserver
import com.lormedex.calridex.ui.MyWebView

class LoadUrlOnLayout internal constructor(private val view: MyWebView, private val fragment: UrlFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first makes the load run once rather than on every later layout.
        view.viewTreeObserver.removeGlobalOnLayoutListener(this)
        view.loadUrl(fragment.url)
    }
}
