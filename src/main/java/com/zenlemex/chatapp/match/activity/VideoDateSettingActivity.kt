/*
 * Shows and edits the video-date video and its price per minute. initData asks
 * VideoDateSettingViewModel to load the setting. Its observers fill the price text and cover, wire
 * the cover click, and toast the view model's messages. The price picker offers MFConfig's video
 * fee list, and updateVideoPrice saves a price on the server, updating the label and
 * UserInfoConfig only once that call succeeds.
 */
package com.zenlemex.chatapp.match.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.common.OptionPickerDialog
import com.zenlemex.chatapp.match.VideoDateSettingViewModel
import com.zenlemex.chatapp.mine.SettingRepository
import com.zenlemex.login.model.MFConfig
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_video_date_setting.*
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.ToastUtils
import java.util.concurrent.atomic.AtomicReference

/**
 * 视频约会资料设置：约会视频与每分钟价格
 */
class VideoDateSettingActivity : BaseMFragmentActivity() {
    companion object {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, VideoDateSettingActivity::class.java))
        }

        /**
         * start only calls launch, so both open the same screen.
         */
        @JvmStatic
        fun start(context: Context) {
            launch(context)
        }
    }

    private val viewModel: VideoDateSettingViewModel by lazy {
        // NewInstanceFactory builds the view model with its no-argument constructor, the provider
        // keeps it across configuration changes, and lazy defers this until first use.
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VideoDateSettingViewModel::class.java)
    }

    override fun getLayoutRes(): Int = R.layout.activity_video_date_setting

    override fun initMembers() {}

    override fun initWidgets() {}

    override fun initData(bundle: Bundle?) {
        viewModel.loadSetting()
    }

    override fun setEventsListeners() {
        viewModel.setting.observe(this) {
            tvVideoPrice.text = priceText(it.video_fee)
            ImageLoader.getInstance().loadImage(this, ivVideoCover, it.img_url, R.drawable.bg_head_default, R.drawable.bg_head_default)
            // A listener set by an earlier emission stays in place when a later emission has no
            // video.
            if (!it.video_url.isNullOrEmpty()) {
                ivVideoCover.setOnClickListener(VideoPickClickListener(it.video_url))
            }
        }
        viewModel.message.observe(this) { ToastUtils.showToast(it) }
        tvUploadVideo.setOnClickListener { viewModel.chooseMedia(this) }
        vVideoPriceParent.setOnClickListener { showPricePicker() }
    }

    private fun showPricePicker() {
        val feeConfig = MFConfig.getInstance().feeConfig ?: return
        if (feeConfig.video.isNullOrEmpty()) return
        // indexOf gives -1 when the current fee is missing or not in the list, so the wheel then
        // starts at the first item; fees [0, 20, 40] with a fee of 30 select index 0.
        val selected = feeConfig.video.indexOf(viewModel.setting.value?.video_fee).coerceAtLeast(0)
        OptionPickerDialog.WheelPickerBuilder(this)
            .setItems(feeConfig.video.map { priceText(it) })
            .setSelectedIndex(selected)
            .setOnItemSelectedListener(VideoFeeSelectListener(feeConfig, this, AtomicReference(selected)))
            .build()
            .show()
    }

    /**
     * Zero shows as the free label; any other price shows as the number followed by the per-minute
     * coin suffix.
     */
    private fun priceText(price: Int) = if (price == 0) "免费" else "$price" + "金币/分钟"

    fun updateVideoPrice(price: Int) {
        SettingRepository.getInstance()
            .updateVideoPrice(price)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<ApiResponse<*>>() {
                override fun onNext(data: ApiResponse<*>) {
                    tvVideoPrice.text = priceText(price)
                    // Only the last argument carries the new price; the other four charge settings
                    // are passed as null.
                    UserInfoConfig.getInstance().updateChargeSetting(null, null, null, null, price)
                }
            })
    }
}
