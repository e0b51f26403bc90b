/*
 * A shared click listener that shows the call_no_mic_camera_toast message as a toast on each
 * click.
 */
package com.zenlemex.chatapp.match.activity

import android.view.View
import com.fourwy.mlynf.R
import tv.zenlemex.core.util.ToastUtils

object NoMicCameraClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        ToastUtils.showToast(R.string.call_no_mic_camera_toast)
    }
}
