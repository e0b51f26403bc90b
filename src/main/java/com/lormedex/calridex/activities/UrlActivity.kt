/*
 * Starts the screen registered at the ARouter path /chat/UrlActivity and packs the URL and display
 * flags into a Bundle under extra_* keys. The class holds no state, and open is its only entry
 * point. Java callers can leave out any trailing arguments.
 */
package com.lormedex.calridex.activities

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.common.share.ShareEntity

class UrlActivity{
    companion object {

        // reserved is accepted from callers but not put into the bundle
        @JvmStatic
        @JvmOverloads
        fun open(
            context: Context,
            url: String,
            isLive: Boolean = false,
            requestCode: Int = -1,
            entity: ShareEntity? = null,
            isBindPhone: Boolean = false,
            isFansMedal: Boolean = false,
            payType: Int = 4,
            reserved: Boolean = false
        ) {
            // Every argument except reserved becomes an extra, and a null entity is still stored
            // under extra_share_data as a null parcelable.
            Bundle().apply {
                putString("extra_url", url)
                putBoolean("extra_is_live", isLive)
                putBoolean("extra_is_bind_phone", isBindPhone)
                putBoolean("extra_is_fans_medal", isFansMedal)
                putParcelable("extra_share_data", entity)
                putInt("extra_pay_type", payType)

                // Only an Activity context passes requestCode, so that the caller can get a result
                // back; any other context navigates with no context and no request code.
                if(context is Activity){
                    ARouter.getInstance().build("/chat/UrlActivity").with(this).navigation(context, requestCode)
                }else{
                    ARouter.getInstance().build("/chat/UrlActivity").with(this).navigation()
                }
            }
        }
    }
}
