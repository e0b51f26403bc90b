/*
 * Opens the jump URL of a tapped chat-header activity through the /chat/UrlActivity ARouter route,
 * passing it as extra_url.
 */
package com.gj.rong.room

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.rong.model.ChatActivityBean
import com.gj.rong.widget.ChatActivityLayout
import tv.zenlemex.core.util.ToastUtils

/**
 * 聊天头部活动
 */
internal object ChatActivityClickListener : ChatActivityLayout.OnActivityClickListener {
    override fun onItemClick(activity: ChatActivityBean) {
        // Taps are ignored when the URL is null or empty, or when ToastUtils flags them as a fast
        // double click.
        if (!TextUtils.isEmpty(activity.jumpUrl) && !ToastUtils.isFastDoubleClick()) {
            val jumpUrl = activity.jumpUrl
            ARouter.getInstance()
                    .build("/chat/UrlActivity")
                    .withString("extra_url", jumpUrl)
                    .navigation()
        }
    }
}
