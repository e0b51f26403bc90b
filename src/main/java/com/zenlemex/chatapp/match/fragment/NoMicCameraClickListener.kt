/*
 * Click listener that ignores the clicked view and only shows the call_no_mic_camera_toast string
 * as a toast.
 */
package com.zenlemex.chatapp.match.fragment

import android.view.View
import com.fourwy.mlynf.R
import tv.zenlemex.core.util.ToastUtils

internal object NoMicCameraClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        ToastUtils.showToast(R.string.call_no_mic_camera_toast)
    }
}
