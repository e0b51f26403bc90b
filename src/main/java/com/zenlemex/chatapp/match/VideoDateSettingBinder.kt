/*
 * Renders the video-date settings row, whose list item is a single Boolean saying whether dating
 * is switched on. The binder passes that flag to the holder, which turns it into an open or closed
 * status phrase inside the tip text. The holder's click listeners, set once at creation, open
 * either the settings screen or the video-date web page.
 */
package com.zenlemex.chatapp.match

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.common.WebConstants
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_video_date_setting.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UIUtils

class VideoDateSettingBinder : ItemViewBinder<Boolean, VideoDateSettingBinder.VideoDateHolder> {

    val block: () -> Unit

    constructor(block: () -> Unit) : super() {
        this.block = block
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoDateHolder {
        val root = inflater.inflate(R.layout.item_video_date_setting, parent, false)
        return VideoDateHolder(root)
    }

    override fun onBindViewHolder(holder: VideoDateHolder, item: Boolean) {
        holder.bindStatus(item)
    }

    class VideoDateHolder internal constructor(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private var context: Context = containerView.context
        private var enabled = false

        init {
            tvDateSetting.setOnClickListener {
                VideoDateSettingActivity.launch(context)
            }
            tvVideo.setOnClickListener {
                // Only the web-page link is guarded against rapid repeat taps; the settings link
                // is not.
                if (UIUtils.isFastClick()) return@setOnClickListener
                val url = WebConstants.getFullWebMDomain(WebConstants.WEB_VIDEO_DATE)
                UrlActivity.start(context, url)
            }
        }

        fun bindStatus(enabled: Boolean) {
            this.enabled = enabled
            // The chosen status string fills the argument of the tip template; for example, true
            // selects the open-status text.
            val status = UIUtils.getString(if (enabled) R.string.video_date_status_open else R.string.video_date_status_close)
            tvTips.text = UIUtils.getString(R.string.video_dating_set_tip, status)
        }
    }
}
