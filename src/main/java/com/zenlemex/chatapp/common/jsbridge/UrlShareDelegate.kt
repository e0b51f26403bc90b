/*
 * Thin wrapper over ShareHandler: each method forwards to one inherited method, so the share data
 * lives in the handler.
 */
package com.zenlemex.chatapp.common.jsbridge

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.lormedex.calridex.common.jsbridge.ShareHandler
import com.lormedex.calridex.common.share.ShareEntity

/**
 * The web screen's share holder: the bridge's [ShareHandler] under the names the screen calls.
 */
internal class UrlShareDelegate : ShareHandler() {

    /**
     * bindShareData stores the data together with the page url; updateShareData replaces only the
     * data.
     */
    fun bindShareData(data: ShareEntity, url: String) = setShareDataWithUrl(data, url)

    fun updateShareData(data: ShareEntity) = setShareData(data)

    fun showShare(activity: FragmentActivity) = showShareDialog(activity)

    fun share(activity: FragmentActivity) = showSocialShareDialog(activity)

    /**
     * Results reach the handler only if the host's onActivityResult calls this.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        forwardActivityResult(requestCode, resultCode, data)
}
