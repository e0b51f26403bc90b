/*
 * Hosts a camera preview for beauty settings that is paused and hidden behind a cover whenever a
 * call is connected. onResume checks the call state and chooses the preview state. onPause and
 * onDestroy pass the lifecycle on to the camera view. A MessageBus subscription made in
 * setEventsListeners pauses the preview as soon as a call is accepted, and that registration is
 * removed in onDestroy.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.calridex.audiochat.onevone.models.AcceptCallResult
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_sense_beauty_settings.*
import tv.zenlemex.core.message.MessageBus
import tv.zenlemex.core.message.MessageSource
import tv.zenlemex.core.message.TypedMessageListener
import tv.zenlemex.core.util.ToastUtils

class SenseBeautySettingsActivity : BaseMFragmentActivity() {

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, SenseBeautySettingsActivity::class.java))
        }
    }

    override fun setEventsListeners() {
        ivLeftImage.setOnClickListener {
            finish()
        }
        vConfirm.setOnClickListener {
            // Taps that come too quickly after the last one are dropped before the call state is
            // checked.
            if (ToastUtils.isFastDoubleClick()) return@setOnClickListener
            val chatCallManager = ChatCallManager.getInstance()
            // While a call is connected, a tap only shows a tip and then returns.
            if (chatCallManager.isConnected) {
                ToastUtils.showToast(getString(R.string.tips_not_allow_beauty_settings_on_Calling))
                return@setOnClickListener
            }
        }

        MessageBus.getInstance().register(this)
        // Receives AcceptCallResult messages under the requestCall key, tied to this activity,
        // which is unregistered from the bus in onDestroy.
        MessageBus.getInstance().subscribe(object : TypedMessageListener<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageSource, acceptCallResult: AcceptCallResult) {
                setPreviewVisible(true)
            }
        }, "requestCall", this)
    }

    // true pauses the camera preview and shows the cover, false resumes the preview and hides it
    private fun setPreviewVisible(visible: Boolean) {
        if (visible) {
            vSenseCameraView?.onPause()
        } else {
            vSenseCameraView?.onResume()
        }
        coverBig?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .titleBar(R.id.topView, false)
            .navigationBarColor(R.color.white)
            .transparentStatusBar()
            .init()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_sense_beauty_settings
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onPause() {
        super.onPause()
        vSenseCameraView.onPause()
    }

    override fun onResume() {
        super.onResume()
        val chatCallManager = ChatCallManager.getInstance()
        // If a call is connected, the preview is paused and the cover shown. If not, the preview
        // is resumed and the cover hidden, so coming back after a call ends brings the preview
        // back.
        setPreviewVisible(chatCallManager.isConnected)
    }

    override fun initWidgets() {
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops the bus registration made in setEventsListeners before the camera view is
        // released.
        MessageBus.getInstance().unregister(this)
        vSenseCameraView.onDestroy()
    }

}
