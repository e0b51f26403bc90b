/*
 * Share events; each code is a platform number from ShareHelper.getShareCode, and onAuthError
 * means the channel was unavailable.
 */
package com.lormedex.calridex.common.share

interface ShareCallback {
    /**
     * 授权失败（分享平台不可用时）
     */
    fun onAuthError(code: Int)

    /**
     * 分享失败
     */
    fun onError(code: Int, throwable: Throwable?)

    /**
     *  开始分享
     */
    fun onStart(code: Int)

    /**
     * 分享成功
     */
    fun onResult(code: Int)

    /**
     * 分享取消
     */
    fun onCancel(code: Int)
}
