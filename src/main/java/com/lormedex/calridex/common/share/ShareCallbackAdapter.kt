/*
 * No-op ShareCallback, so callers can subclass it and override only the events they need.
 */
package com.lormedex.calridex.common.share

open class ShareCallbackAdapter : ShareCallback {
    override fun onAuthError(code: Int) {

    }

    override fun onError(code: Int, throwable: Throwable?) {

    }

    override fun onStart(code: Int) {

    }

    override fun onResult(code: Int) {

    }

    override fun onCancel(code: Int) {

    }
}
