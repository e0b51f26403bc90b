/*
 * Renders a fixed notification-tips row in a multitype list. The item type carries no data, so
 * binding does nothing and all behaviour lives in the holder, which wires a single click handler
 * when it is created.
 */
package com.zenlemex.chatapp.match

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.fourwy.mlynf.R
import com.gj.basemodule.common.WebConstants
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_notification_tips.*
import me.drakeet.multitype.ItemViewBinder

class NotificationTipsBinder : ItemViewBinder<NotificationTipsBinder.NotificationTipsItem, NotificationTipsBinder.NotificationTipsHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NotificationTipsHolder {
        val root = inflater.inflate(R.layout.item_notification_tips, parent, false)
        return NotificationTipsHolder(root)
    }

    /**
     * Nothing to bind: the row's content comes entirely from the inflated layout.
     */
    override fun onBindViewHolder(holder: NotificationTipsHolder, item: NotificationTipsItem) {

    }

    class NotificationTipsHolder internal constructor(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            // Navigates by route to the in-app web screen, passing as extra_url the full web
            // address built from the access-notification page constant.
            vAccessNotify.setOnClickListener {
                ARouter.getInstance().build("/chat/UrlActivity").withString("extra_url", WebConstants.getFullWebMDomain(WebConstants.WEB_ACCESS_NOTIFICATION)).navigation()
            }
        }
    }

    class NotificationTipsItem {

    }
}
