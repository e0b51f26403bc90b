/*
 * Single-method callback that delivers one String result to its caller.
 */
package com.lormedex.calridex.common.jsbridge

internal interface JsStringCallback {
    fun onResult(result: String)
}
