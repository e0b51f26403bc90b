/*
 * Shows or hides the one-minute video reward banner for male users, based on the `vdReward` flag
 * in `MFConfig`. The banner is refreshed once in `initViews` and again on each reward-changed or
 * config-loaded event delivered on the main thread. The EventBus registration made in `initViews`
 * is released in `onDestroy`.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.lormedex.calridex.call.RewardChangedEvent
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent
import com.zenlemex.login.model.MFConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.ToastUtils

/**
 * 视频交友男版UI
 */
class VideoDateTopMaleFragment : BaseKotlinFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_date_top_male
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // Runs before registering, so the banner matches the current config even if no event ever
        // arrives.
        updateRewardTips()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    private fun updateRewardTips() {
        if (MFConfig.getInstance().vdReward) {
            requireView().findViewById<View>(R.id.vOneMinReward)
                    .visibility = View.VISIBLE
            val tips = ToastUtils.getString(R.string.video_one_minute_tips)
            val color = ToastUtils.getColorString(R.color.a_text_color_7166f9)
            // The tips string is a format template. The colour string fills its placeholder, and
            // the result is parsed as HTML so the colour markup takes effect.
            val text = tips.format(color)
            Logger.d(text)
            requireView().findViewById<TextView>(R.id.tvOneMinTips)
                    .text = Html.fromHtml(text)
        } else {
            // `GONE` rather than `INVISIBLE`, so the banner also gives up its layout space.
            requireView().findViewById<View>(R.id.vOneMinReward)
                    .visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: RewardChangedEvent) {
        updateRewardTips()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: LoadMFConfigSuccessEvent) {
        updateRewardTips()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
