/*
 * Open base whose login completion handler does nothing; subclasses override it to use the error
 * code and stream list.
 */
package com.lormedex.social.callbacks

import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback
import com.zego.zegoliveroom.entity.ZegoStreamInfo

/**
 * 提供一些默认实现
 */
open class LoginCallbackAdapter: IZegoLoginCompletionCallback {

    override fun onLoginCompletion(errorCode: Int, streamList: Array<ZegoStreamInfo?>?) {

    }
}
