/*
 * Click listener that only shows the call_no_mic_camera_toast message as a toast; it requests no
 * permission itself.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.view.View
import com.fourwy.mlynf.R
import tv.zenlemex.core.util.UIUtils

/**
 * 麦克风和摄像头权限都没有时的处理
 */
internal class NoMicCameraClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        UIUtils.showToast(R.string.call_no_mic_camera_toast)
    }
}
