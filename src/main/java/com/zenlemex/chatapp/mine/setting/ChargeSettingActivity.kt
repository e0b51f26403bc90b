/*
 * Lets the user view and change the per-message, voice and video prices and whether voice and
 * video calls are allowed. Current prices and switch states are read from the shared
 * UserInfoConfig singleton each time the screen resumes, while the choosable prices come from the
 * fee config taken from MFConfig in initData. Tapping a price row opens a wheel picker built from
 * the matching price list, with the current price preselected. Picking an item or tapping an allow
 * row sends a request through SettingRepository, and only on success does the observer update the
 * row or switch and write that one value back to UserInfoConfig. Every request is bound to
 * ON_DESTROY through AutoDispose, so callbacks stop once the activity is destroyed.
 */
package com.zenlemex.chatapp.mine.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import com.lormedex.calridex.ext.dpToPx
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.common.OptionPickerDialog.WheelPickerBuilder
import com.zenlemex.chatapp.mine.SettingRepository
import com.zenlemex.chatapp.widgets.WheelView
import com.zenlemex.login.model.MFConfig
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

class ChargeSettingActivity : BaseMFragmentActivity() {
    /**
     * Holds the allowed price lists (msg, voice, video). It is null until initData runs, and while
     * it is null the price-row taps do nothing.
     */
    private var feeConfig: MFConfig.FeeConfig? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_charge_setting
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val userInfoConfig = UserInfoConfig.getInstance()
        // Users who are not female get the call-settings title and have all three price rows
        // hidden, so for them only the allow rows can be tapped.
        if (userInfoConfig.isFemale) {
            findViewById<TextView>(R.id.tvTitle).text = getString(com.fourwy.mlynf.R.string.charge_settings)
        }else{
            findViewById<TextView>(R.id.tvTitle).text = getString(com.fourwy.mlynf.R.string.call_settings)

            findViewById<RelativeLayout>(R.id.audio_price_settings).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.video_price_settings).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.message_price_settings).visibility = View.GONE
        }
    }

    override fun initListener() {
        // The picker opens only when the config is loaded and its message list is non-empty, so it
        // is never built with no items.
        findViewById<RelativeLayout>(R.id.message_price_settings).setOnClickListener {
            feeConfig?.let {
                if (it.msg != null && it.msg.size > 0) {
                    showMessagePriceDialog()
                }
            }
        }

        // The new value is the inverse of the switch's current state. The switch is not flipped
        // here; it changes only in the success callback, so a failed request leaves it as it was.
        findViewById<RelativeLayout>(R.id.rl_audio_allow).setOnClickListener {
            findViewById<SwitchCompat>(R.id.switch_hide).let {
                updateVoiceAuth(!it.isChecked)
            }
        }
        findViewById<RelativeLayout>(R.id.rl_video_allow).setOnClickListener {
            findViewById<SwitchCompat>(R.id.switch_video_hide).let {
                updateVideoAuth(!it.isChecked)
            }
        }

        findViewById<RelativeLayout>(R.id.audio_price_settings).setOnClickListener {
            feeConfig?.let {
                if (it.voice != null && it.voice.size > 0) {
                    showVoicePriceDialog()
                }
            }
        }
        findViewById<RelativeLayout>(R.id.video_price_settings).setOnClickListener {
            feeConfig?.let {
                if (it.video != null && it.video.size > 0) {
                    showVideoPriceDialog()
                }
            }
        }

        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            finish()
        }
    }

    override fun initData(bundle: Bundle?) {
        feeConfig = MFConfig.getInstance().feeConfig
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        // Values are re-read on every resume, so changes stored in UserInfoConfig elsewhere show
        // up here. A price of 0 shows the free label; for example, a message price of 30 shows as
        // "30金币/条".
        super.onResume()
        val msgPrice = UserInfoConfig.getInstance().messagePrice
        val voicePrice = UserInfoConfig.getInstance().voicePrice
        val videoPrice = UserInfoConfig.getInstance().videoPrice

        findViewById<TextView>(R.id.tvMessagePrice).text =
            if (msgPrice == 0) "免费" else "${msgPrice}金币/条"

        findViewById<TextView>(R.id.tvAudioPrice).text =
            if (voicePrice == 0) "免费" else "${voicePrice}金币/分钟"
        findViewById<TextView>(R.id.tvVideoPrice).text =
            if (videoPrice == 0) "免费" else "${videoPrice}金币/分钟"

        findViewById<SwitchCompat>(R.id.switch_hide).apply {
            // The switch is checked only when the stored value is exactly 1; any other value shows
            // it off.
            isChecked = UserInfoConfig.getInstance().voiceAuth == 1
        }

        findViewById<SwitchCompat>(R.id.switch_video_hide).apply {
            isChecked = UserInfoConfig.getInstance().videoAuth == 1
        }
    }

    @SuppressLint("AutoDispose")
    private fun updateVoiceAuth(allow: Boolean) {
        // Only onNext is handled in this observer, so on an error neither the switch nor the
        // cached setting is changed.
        SettingRepository.getInstance().updateAudioAllow(allow)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<ApiResponse2>() {
                override fun onNext(apiResponse2: ApiResponse2) {
                    handleResult(apiResponse2)
                }

                fun handleResult(apiResponse2: ApiResponse2) {
                    ToastUtils.showToast("设置成功")
                    findViewById<SwitchCompat>(R.id.switch_hide).apply {
                        isChecked = allow
                    }
                    // Across this file, updateChargeSetting takes voice allow, video allow,
                    // message price, voice price and video price in that order. Each caller fills
                    // only its own slot and passes null for the other four.
                    UserInfoConfig.getInstance().updateChargeSetting(allow, null, null, null, null)
                }
            })
    }

    @SuppressLint("AutoDispose")
    private fun updateVideoAuth(allow: Boolean) {
        SettingRepository.getInstance().updateVideoAllow(allow)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<ApiResponse2>() {
                override fun onNext(apiResponse2: ApiResponse2) {
                    handleResult(apiResponse2)
                }

                fun handleResult(apiResponse2: ApiResponse2) {
                    ToastUtils.showToast("设置成功")
                    findViewById<SwitchCompat>(R.id.switch_video_hide).apply {
                        isChecked = allow
                    }
                    // The second slot is the video-allow flag.
                    UserInfoConfig.getInstance().updateChargeSetting(null, allow, null, null, null)
                }
            })
    }


    @SuppressLint("AutoDispose")
    private fun updateMessagePrice(price: Int) {
        SettingRepository.getInstance().updateMessagePrice(price)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<ApiResponse2>() {
                override fun onNext(apiResponse2: ApiResponse2) {
                    handleResult(apiResponse2)
                }

                @SuppressLint("SetTextI18n")
                fun handleResult(apiResponse2: ApiResponse2) {
                    ToastUtils.showToast("设置成功")
                    // The label format matches onResume, so the row reads the same after a change
                    // as after a reload.
                    findViewById<TextView>(R.id.tvMessagePrice).text =
                        if (price == 0) "免费" else "${price}金币/条"
                    UserInfoConfig.getInstance().updateChargeSetting(null, null, price, null, null)
                }
            })
    }

    /**
     * Builds one label per price in list order and preselects the stored price. For example, with
     * msg [0, 10, 20] and a stored price of 20, position becomes 2 and the labels are the free
     * label, "10金币/条" and "20金币/条". If the stored price is not in the list, position stays 0.
     * Because indexOf returns the first match, a duplicated price selects its first occurrence.
     */
    private fun showMessagePriceDialog() {
        feeConfig?.let {
            val msg = it.msg
            val featureList: MutableList<String> = ArrayList()
            var position = 0
            for (price in msg) {
                if (UserInfoConfig.getInstance().messagePrice == price) {
                    position = msg.indexOf(price)
                }
                featureList.add(if (price == 0) "免费" else "${price}金币/条")
            }
            // The height of 253 dp is converted to pixels before it is passed to the picker.
            WheelPickerBuilder(this@ChargeSettingActivity)
                .setHeight(dpToPx(253))
                .setItems(featureList)
                .setSelectedIndex(position)
                .setOnItemSelectedListener(object : WheelView.OnItemSelectedListener() {
                    override fun onItemSelected(selectedIndex: Int, item: String?) {
                        // The labels were built one per price in the same order, so selectedIndex
                        // maps straight back into it.msg. The raw price, not the label text, is
                        // sent.
                        updateMessagePrice(it.msg[selectedIndex])
                    }
                }).build()
                .show()
        }
    }

    /**
     * Same flow as the message picker, but it uses the voice list, the stored voice price and a
     * per-minute label.
     */
    private fun showVoicePriceDialog() {
        feeConfig?.let {
            val msg = it.voice
            val featureList: MutableList<String> = ArrayList()
            var position = 0
            for (price in msg) {
                if (UserInfoConfig.getInstance().voicePrice == price) {
                    position = msg.indexOf(price)
                }
                featureList.add(if (price == 0) "免费" else "${price}金币/分钟")
            }
            WheelPickerBuilder(this@ChargeSettingActivity)
                .setHeight(dpToPx(253))
                .setItems(featureList)
                .setSelectedIndex(position)
                .setOnItemSelectedListener(object : WheelView.OnItemSelectedListener() {
                    override fun onItemSelected(selectedIndex: Int, item: String?) {
                        // The index maps back into the voice list, and the request is sent through
                        // updateVoicePrice.
                        updateVoicePrice(it.voice[selectedIndex])
                    }
                }).build()
                .show()
        }
    }

    /**
     * Same flow again for the video list and the stored video price, with the per-minute label.
     */
    private fun showVideoPriceDialog() {
        feeConfig?.let {
            val msg = it.video
            val featureList: MutableList<String> = ArrayList()
            var position = 0
            for (price in msg) {
                if (UserInfoConfig.getInstance().videoPrice == price) {
                    position = msg.indexOf(price)
                }
                featureList.add(if (price == 0) "免费" else "${price}金币/分钟")
            }
            WheelPickerBuilder(this@ChargeSettingActivity)
                .setHeight(dpToPx(253))
                .setItems(featureList)
                .setSelectedIndex(position)
                .setOnItemSelectedListener(object : WheelView.OnItemSelectedListener() {
                    override fun onItemSelected(selectedIndex: Int, item: String?) {
                        // The index maps back into the video list, and the request is sent through
                        // updateVideoPrice.
                        updateVideoPrice(it.video[selectedIndex])
                    }
                }).build()
                .show()
        }
    }

    @SuppressLint("AutoDispose")
    private fun updateVoicePrice(price: Int) {
        // The voice price is sent through the repository's audio-price call, and on success it
        // fills the fourth slot of updateChargeSetting.
        SettingRepository.getInstance().updateAudioPrice(price)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<ApiResponse2>() {
                override fun onNext(apiResponse2: ApiResponse2) {
                    handleResult(apiResponse2)
                }

                @SuppressLint("SetTextI18n")
                fun handleResult(apiResponse2: ApiResponse2) {
                    ToastUtils.showToast("设置成功")
                    findViewById<TextView>(R.id.tvAudioPrice).text =
                        if (price == 0) "免费" else "${price}金币/分钟"
                    UserInfoConfig.getInstance().updateChargeSetting(null, null, null, price, null)
                }
            })
    }

    @SuppressLint("AutoDispose")
    private fun updateVideoPrice(price: Int) {
        // The video price uses the fifth slot of updateChargeSetting. As with the other requests,
        // the row text and cache change only after onNext.
        SettingRepository.getInstance().updateVideoPrice(price)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<ApiResponse2>() {
                override fun onNext(apiResponse2: ApiResponse2) {
                    handleResult(apiResponse2)
                }

                @SuppressLint("SetTextI18n")
                fun handleResult(apiResponse2: ApiResponse2) {
                    ToastUtils.showToast("设置成功")
                    findViewById<TextView>(R.id.tvVideoPrice).text =
                        if (price == 0) "免费" else "${price}金币/分钟"
                    UserInfoConfig.getInstance().updateChargeSetting(null, null, null, null, price)
                }
            })
    }
}
