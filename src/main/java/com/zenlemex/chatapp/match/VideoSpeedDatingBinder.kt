/*
 * Renders the speed-dating row in a multitype list. Each holder inflates item_video_speed_dating
 * and sets a summary chosen by gender. Taps on the switch first log an analytics event, then pass
 * a fast-click check, then run the toggleAction given to the binder. Binding an item sets the
 * switch and tip texts from isOpen, but only for female users.
 */
package com.zenlemex.chatapp.match

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.model.UserInfoConfig
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

/**
 * Every holder this binder creates shares toggleAction, which runs on each accepted tap.
 */
class VideoSpeedDatingBinder(
    val toggleAction: () -> Unit
) : ItemViewBinder<VideoSpeedDatingBinder.SpeedDatingItem, VideoSpeedDatingBinder.VideoSpeedDatingHolder>() {
    /**
     * The multitype callbacks only hand off to bindHolder and createHolder.
     */
    override fun onBindViewHolder(holder: VideoSpeedDatingHolder, item: SpeedDatingItem) {
        bindHolder(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoSpeedDatingHolder {
        return createHolder(inflater, parent)
    }

    /**
     * Inflates without attaching to parent, since RecyclerView attaches item views itself.
     */
    protected fun createHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): VideoSpeedDatingHolder {
        val root = inflater.inflate(R.layout.item_video_speed_dating, parent, false)
        return VideoSpeedDatingHolder(root, toggleAction)
    }

    protected fun bindHolder(holder: VideoSpeedDatingHolder, item: SpeedDatingItem) {
        holder.bindItem(item)
    }

    /**
     * For female users, isOpen picks the texts in bindItem: true shows the close label and the
     * opened tips, false shows the open label and the default tips.
     */
    class SpeedDatingItem(
        var isOpen: Boolean
    ) {
    }

    class VideoSpeedDatingHolder(
        override val containerView: View,
        block: () -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private val context: Context = containerView.context
        private var item: SpeedDatingItem? = null

        init {
            // The click is logged before the fast-click check, so taps rejected by isFastClick are
            // still logged; only accepted taps run block.
            containerView.findViewById<TextView>(R.id.tvDateSwitch).setOnClickListener(View.OnClickListener {
                OperationHelper.build().onEvent(Constants.CLICK_VIDEO_MATCHING_IN_DATEPAGE)
                if (ToastUtils.isFastClick(*LongArray(0))) {
                    return@OnClickListener
                }
                block()
            })
            // The summary depends only on gender, so it is set once per holder rather than on each
            // bind.
            containerView
                .findViewById<TextView>(R.id.tvSummary)
                .setText(
                    ToastUtils.getString(
                        if (UserInfoConfig.getInstance().isFemale)
                            R.string.video_speed_dating_set_summary_female
                        else
                            R.string.video_speed_dating_set_summary_male
                    )
                )
        }

        fun bindItem(item: SpeedDatingItem) {
            this.item = item
            // Male users get no text changes on bind, so for them isOpen has no visible effect
            // here.
            if (UserInfoConfig.getInstance().isFemale) {
                containerView
                    .findViewById<TextView>(R.id.tvDateSwitch)
                    .setText(
                        ToastUtils.getString(
                            if (item.isOpen)
                                R.string.close_video_speed_dating
                            else
                                R.string.open_video_speed_dating
                        )
                    )
                containerView.findViewById<TextView>(R.id.tvStatusTips)
                    .setText(
                        ToastUtils.getString(
                            if (item.isOpen)
                                R.string.video_speed_dating_set_tips_opened
                            else
                                R.string.video_speed_dating_set_tips_default
                        )
                    )
            }
        }
    }
}
