/*
 * Callback contract through which an authentication flow reports its start, messages, outcomes and
 * exit.
 */
package com.lormedex.calridex.common

interface AuthCallback {

    fun onStart()

    fun onMessage(msg: String)

    fun onCancel()

    fun onTimeout()

    fun onSuccess()

    /**
     * 认证失败
     */
    fun onFailure()

    /**
     * 页面退出
     */
    fun onDismiss()

}
