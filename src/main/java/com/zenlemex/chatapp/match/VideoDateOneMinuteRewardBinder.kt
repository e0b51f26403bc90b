/*
 * Shows a static one-minute reward tip row in a multitype list. The item carries no data, so each
 * bind rebuilds the same text from string and color resources and renders it as HTML.
 */
package com.zenlemex.chatapp.match

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.fourwy.mlynf.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_video_date_one_minute_reward.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UIUtils

class VideoDateOneMinuteRewardBinder : ItemViewBinder<VideoDateOneMinuteRewardBinder.OneMinuteRewardItem, VideoDateOneMinuteRewardBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_video_date_one_minute_reward, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: OneMinuteRewardItem) {
        holder.bind(item)
    }

    class ViewHolder internal constructor(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(item: OneMinuteRewardItem) {
            val tips = UIUtils.getString(R.string.video_one_minute_tips)
            val coinCnt = UIUtils.getColorString(R.color.a_text_color_7166f9)
            // The color string from getColorString fills the tip template's format placeholder.
            // Html.fromHtml then turns the template's markup into styled text.
            val strTips = String.format(tips, coinCnt)
            // Logs the formatted string at error level on every bind.
            Logger.e(strTips)
            tvOneMinTips.text = Html.fromHtml(strTips)
        }
    }

    class OneMinuteRewardItem {

    }
}
