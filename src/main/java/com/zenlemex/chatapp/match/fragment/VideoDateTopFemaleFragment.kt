/*
 * Shows the female video-dating header. It seeds a dating flag from user config, then keeps the
 * tips text in sync with `datingStatus` from a `VideoDateViewModel` scoped to the activity. Three
 * taps open pages: the date-setting activity, a video-date web page in `UrlActivity`, and an
 * access-notification page routed by path through ARouter. The fragment registers with EventBus in
 * `initViews` and unregisters in `onDestroy`. Between those calls, reward-changed and
 * config-loaded events both go to `checkVideoReward`.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.call.RewardChangedEvent
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.match.VideoDateViewModel
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent
import com.zenlemex.login.model.MFConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.ToastUtils

/**
 * 视频交友女版UI
 */
class VideoDateTopFemaleFragment : BaseKotlinFragment() {

    /**
     * Scoped to the hosting activity, so any fragment of that activity that gets
     * `VideoDateViewModel` this way shares one instance and its `datingStatus`. It is created
     * lazily on first use in `bindListeners`, and `requireActivity` throws if the fragment is
     * detached by then.
     */
    private val viewModel: VideoDateViewModel by lazy {
        ViewModelProvider(requireActivity()).get(VideoDateViewModel::class.java)
    }
    /**
     * Starts from the config value and is overwritten by every `datingStatus` emission.
     */
    private var datingEnabled = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_date_top_female
    }

    override fun initData() {
        super.initData()
        // Only a status of exactly 1 counts as enabled; 0 or any other code gives false.
        datingEnabled = UserInfoConfig.getInstance().datingStatus == 1
        val sex = UserInfoConfig.getInstance().sex
        val sex2 = UserInfoConfig.getInstance().sex
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // The check guards against EventBus throwing when an already registered subscriber
        // registers again, for example if `initViews` runs twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun bindListeners() {
        super.bindListeners()
        // The listener is a stateless singleton object, so it keeps no reference to this fragment
        // or its view.
        requireView().findViewById<ImageView>(R.id.vAccessNotify)
                .setOnClickListener(AccessNotifyClickListener)
        requireView().findViewById<TextView>(R.id.tvDateSetting)
                .setOnClickListener {
                    VideoDateSettingActivity.launch(requireContext())
                }
        requireView().findViewById<TextView>(R.id.tvVideo)
                .setOnClickListener {
                    // When `isFastClick` reports a rapid repeat tap, the tap is dropped so a
                    // double tap doesn't open the web page twice.
                    if (ToastUtils.isFastClick()) {
                        return@setOnClickListener
                    }
                    val fullWebMDomain = WebConstants.getFullWebMDomain(WebConstants.WEB_VIDEO_DATE)
                    UrlActivity.start(requireContext(), fullWebMDomain)
                }
        // The fragment is the lifecycle owner, so emissions are delivered only while it is active
        // and observation ends when it is destroyed.
        viewModel.datingStatus.observe(this, Observer {
            // Both null and false map to disabled.
            datingEnabled = it == true
            // For example, true picks `video_date_status_open`, and that string is inserted into
            // the `video_dating_set_tip` template.
            val value = if(datingEnabled) R.string.video_date_status_open else R.string.video_date_status_close
            requireView().findViewById<TextView>(R.id.tvTips)
                    .text = ToastUtils.formatString(R.string.video_dating_set_tip, ToastUtils.getString(value))
        })
    }

    private fun checkVideoReward() {
        // 仅读取配置，不更新界面
        val vdReward = MFConfig.getInstance().vdReward
    }

    /**
     * Delivered on the main thread, so handlers may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: RewardChangedEvent) {
        checkVideoReward()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: LoadMFConfigSuccessEvent) {
        checkVideoReward()
    }

    override fun onDestroy() {
        // Unregisters before `super.onDestroy()`, so no event handler runs while the fragment is
        // being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private object AccessNotifyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Navigates by route path rather than class. The target URL is passed under the key
            // `extra_url`.
            ARouter.getInstance()
                    .build("/chat/UrlActivity")
                    .withString("extra_url", WebConstants.getFullWebMDomain(WebConstants.WEB_ACCESS_NOTIFICATION))
                    .navigation()
        }
    }
}
