/*
 * Forwards a click on a custom one-key-login page control to the helper's callback as a switch to
 * other login methods.
 */
package com.zenlemex.login

import android.content.Context
import android.view.View
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback

/**
 * 极光自定义一个按钮点击回调
 *
 */
internal class OneKeyLoginClickCallback internal constructor(private val helper: OneKeyLoginHelper) : JVerifyUIClickCallback {

    override fun onClicked(context: Context?, view: View?) {
        helper.callback.onOtherLoginClick()
    }
}
