/*
 * Passes a wheel selection to the video date settings screen as the new video price.
 */
package com.zenlemex.chatapp.match.activity

import com.zenlemex.chatapp.widgets.WheelView
import com.zenlemex.login.model.MFConfig
import java.util.concurrent.atomic.AtomicReference

class VideoFeeSelectListener internal constructor(
    private val config: MFConfig.FeeConfig,
    private val activity: VideoDateSettingActivity,
    private val ref: AtomicReference<Int?>
) : WheelView.OnItemSelectedListener() {
    override fun onSelected(position: Int, s: String?) {
        // position indexes config.video directly, so it must fall inside that list, and the entry
        // is converted with toInt.
        activity.updateVideoPrice(config.video[position].toInt())
    }
}
