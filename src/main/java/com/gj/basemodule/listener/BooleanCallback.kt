/*
 * Callback that delivers a single boolean result to its caller.
 */
package com.gj.basemodule.listener

interface BooleanCallback {
    /**
     * 视频是否有画面
     */
    fun onResult(value: Boolean)
}
