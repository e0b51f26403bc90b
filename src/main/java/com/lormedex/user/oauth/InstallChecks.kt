/*
 * Activity extensions that ask the shared UMShareAPI whether a platform's app is installed. The QQ
 * and WeChat checks show a tip when the app is absent and return the flag so callers can gate
 * authorization on it.
 */
package com.lormedex.user.oauth

import android.app.Activity
import com.lormedex.user.R
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import tv.zenlemex.core.util.ToastUtils

internal fun alwaysAvailable(): Boolean = true

internal fun Activity.isQqInstalled(api: UMShareAPI): Boolean {
    val install = api.isInstall(this, SHARE_MEDIA.QQ)
    if (!install) {
        ToastUtils.showTip(R.string.uninstall_qq_tip)
    }
    return install
}

internal fun Activity.isWeChatInstalled(api: UMShareAPI): Boolean {
    val install = api.isInstall(this, SHARE_MEDIA.WEIXIN)
    if (!install) {
        ToastUtils.showTip(R.string.uninstall_weixin_tip)
    }
    return install
}

/**
 * Always returns true, so it never blocks a caller; its effect is replacing the share config on
 * the passed api with one whose Sina auth type follows the install state.
 */
internal fun Activity.configureSinaAuth(api: UMShareAPI): Boolean {
    val installed = api.isInstall(this, SHARE_MEDIA.SINA)
    val config = UMShareConfig()
    // the auth type depends on whether the Weibo client is installed
    if (!installed) {
        config.setSinaAuthType(2)
    } else {
        config.setSinaAuthType(1)
    }
    api.setShareConfig(config)
    return true
}
