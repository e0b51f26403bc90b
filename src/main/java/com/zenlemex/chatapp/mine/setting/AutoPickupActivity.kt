/*
 * Manages the auto-pickup settings screen, where the master switch starts from
 * UserInfoConfig.autoGreet and loadAutoPickupSettings may then overwrite it. That same server
 * response also shows or hides the voice and text status labels. Tapping the switch row sends the
 * opposite of the current check state to FriendsRepository, and the switch, UserInfoConfig and an
 * AutoPickupSwitchEvent are updated only inside onResponse. A SettingStatus event received on
 * EventBus shows or hides the same two labels. The activity registers with EventBus in initWidgets
 * and unregisters in onDestroy, and both network subscriptions are disposed at ON_DESTROY.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import com.lormedex.calridex.call.SettingStatus
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.user.model.AutoPickupSettingResponse
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.event.AutoPickupSwitchEvent
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.user.UserRepository
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_auto_pickup_setting.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

/**
 * 自动搭讪设置
 */
class AutoPickupActivity : BaseMFragmentActivity() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, AutoPickupActivity::class.java))
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_auto_pickup_setting
    }

    override fun initData(bundle: Bundle?) {

        // Runs asynchronously, and its response may replace the switch state taken from autoGreet
        // in initWidgets.
        loadAutoPickupSettings()
    }

    override fun initWidgets() {
        tvTitle.text = ToastUtils.getString(R.string.pickup_setting)
        // Shows the locally cached value at once: autoGreet equal to 1 means checked, and any
        // other value means unchecked.
        switch_hide_auto_pickup.isChecked = UserInfoConfig.getInstance().autoGreet == 1
        // The isRegistered guard avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun setEventsListeners() {
        rlBack.setOnClickListener {
            finish()
        }
        tv_detail.setOnClickListener {
            if (Utils.isFastDoubleClick()) return@setOnClickListener
            UrlActivity.start(mActivity, WebConstants.getFullWebMDomain(WebConstants.MAKE_MONEY_INSTRUCTIONS))
        }
        rl_switch_auto_pickup.setOnClickListener {
            // The switch is not toggled here; the requested state is the inverse of the current
            // one, so a checked switch sends false, and the view changes only in saveAutoPickup's
            // onResponse.
            val isChecked = switch_hide_auto_pickup.isChecked
            saveAutoPickup(!isChecked)
        }
        rlVoice.setOnClickListener {
            //防止重复点击
            if (!ToastUtils.isFastClick(500)) {
                VoicePickupActivity.start(this)
            }
        }
        rlText.setOnClickListener {
            if (!ToastUtils.isFastClick(500)) {
                TxtPickupActivity.start(this)
            }
        }
    }

    private fun saveAutoPickup(enabled: Boolean) {
        // AutoDispose ends the subscription at ON_DESTROY, so no callback touches the views of a
        // destroyed activity.
        FriendsRepository.getInstance().switchAutoPickup(enabled)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<ApiResponse2>() {
                // Shows a toast, stores the flag in UserInfoConfig, posts AutoPickupSwitchEvent
                // for other subscribers, then sets the switch to match.
                override fun onResponse(response: ApiResponse2) {
                    ToastUtils.showToast(if (enabled) R.string.auto_pickup_is_open else R.string.auto_pickup_is_close)
                    UserInfoConfig.getInstance().updateAutoPickupSwitch(enabled)
                    EventBus.getDefault().post(AutoPickupSwitchEvent())
                    switch_hide_auto_pickup.isChecked = enabled
                }
            })
    }

    private fun loadAutoPickupSettings() {
        UserRepository.getInstance().fetchAutoPickupSetting()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<AutoPickupSettingResponse>() {
                override fun onResponse(t: AutoPickupSettingResponse) {
                    // An authStatus of -1 unchecks the switch and 1 checks it; any other value
                    // leaves the state set from autoGreet.
                    when (t.authStatus) {
                        -1 -> {
                            switch_hide_auto_pickup.isChecked = false
                        }
                        1 -> {
                            switch_hide_auto_pickup.isChecked = true
                        }
                    }
                    // For both audioIsSet and textIsSet, 0 shows the matching status label and 1
                    // hides it; other values leave that label unchanged.
                    when (t.audioIsSet) {
                        0 -> {
                            tvVoiceSettingStatus.visibility = View.VISIBLE
                        }
                        1 -> {
                            tvVoiceSettingStatus.visibility = View.GONE
                        }
                    }
                    when (t.textIsSet) {
                        0 -> {
                            tvTextSettingStatus.visibility = View.VISIBLE
                        }
                        1 -> {
                            tvTextSettingStatus.visibility = View.GONE
                        }
                    }
                }
            })
    }

    @Subscribe
    fun onMainEvent(event: SettingStatus) {
        // Each field is nullable and handled on its own: null leaves that label alone, true hides
        // it and false shows it. For example, txtSettingStatus true with voiceSettingStatus null
        // hides only the text label.
        if (event.txtSettingStatus != null) {
            if (event.txtSettingStatus!!) {
                tvTextSettingStatus.visibility = View.GONE
            } else {
                tvTextSettingStatus.visibility = View.VISIBLE
            }
        }
        if (event.voiceSettingStatus != null) {
            if (event.voiceSettingStatus!!) {
                tvVoiceSettingStatus.visibility = View.GONE
            } else {
                tvVoiceSettingStatus.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initWidgets so EventBus keeps no reference to the
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
