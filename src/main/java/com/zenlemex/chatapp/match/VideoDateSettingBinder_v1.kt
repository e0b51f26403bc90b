/*
 * Shows one list row for the video-date feature, bound to a Boolean that says whether dating is
 * currently open. The holder sets up its four click handlers once, in its constructor, and each
 * bind only reloads the avatar and relabels the switch. The switch click doesn't change the state
 * itself: it calls the block handed to the binder, and the label only changes when the list
 * rebinds the row with a new Boolean.
 */
package com.zenlemex.chatapp.match

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.fourwy.mlynf.R
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_video_date_setting_v1.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

/**
 * block is shared by every holder this binder creates and runs on each switch tap that passes the
 * double-click check.
 */
class VideoDateSettingBinder_v1 constructor
    (val block: () -> Unit): ItemViewBinder<Boolean, VideoDateSettingBinder_v1.VideoDateHolder>() {
    // The listeners are wired in init, so a recycled holder keeps them and onBindViewHolder only
    // needs to refresh the state-dependent views.
    class VideoDateHolder constructor(override val containerView: View, block: () -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private var context: Context = containerView.context
        private var dateOpen = false

        init {
            tvDateSetting.setOnClickListener {
                //跳转到约会资料设置界面
                VideoDateSettingActivity.launch(context)
            }
            tvDateSwitch.setOnClickListener {
                if (ToastUtils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // Tapping the switch leaves tvDateSwitch's text as it is; the label follows the
                // next Boolean passed to bindState.
                block()
            }
            tvVideo.setOnClickListener {
                if(ToastUtils.isFastDoubleClick()) return@setOnClickListener
                UrlActivity.start(context, WebConstants.getFullWebMDomain(WebConstants.WEB_VIDEO_DATE))
            }
            vAccessNotify.setOnClickListener {
                // Opens a web page by route path through ARouter, passing the full URL under the
                // "extra_url" key.
                ARouter.getInstance().build("/chat/UrlActivity")
                    .withString("extra_url", WebConstants.getFullWebMDomain(WebConstants.WEB_ACCESS_NOTIFICATION))
                    .navigation()
            }
        }

        fun bindState(isOpen: Boolean) {
            dateOpen = isOpen
            ImageLoader.getInstance().loadImage(context, civHead, UserInfoConfig.getInstance().avatar, R.drawable.bg_head_default, R.drawable.bg_head_default)
            // The label offers the opposite action: true shows the close text and false shows the
            // open text.
            tvDateSwitch.text = if (isOpen) context.getString(R.string.close_video_date) else context.getString(R.string.open_video_date)
        }
    }

    override fun onBindViewHolder(holder: VideoDateHolder, item: Boolean) {
        holder.bindState(item)
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoDateHolder {
        return VideoDateHolder(inflater.inflate(R.layout.item_video_date_setting_v1, parent, false), block)
    }
}
