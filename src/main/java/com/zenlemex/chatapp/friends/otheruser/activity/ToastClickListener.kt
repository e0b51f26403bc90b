/*
 * A stateless shared click listener; every tap just shows the no-mic/camera toast.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.view.View
import com.fourwy.mlynf.R
import tv.zenlemex.core.util.UIUtils

internal object ToastClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        UIUtils.showToast(R.string.call_no_mic_camera_toast)
    }
}
