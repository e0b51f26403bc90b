/*
 * Handles a tap on the call button for the user shown in VideoAndImageDisplayFragment. It first
 * rejects fast repeat taps, calls to oneself and taps while a call is already connected. Otherwise
 * it asks AndPermission for microphone and camera permissions. The three nested listeners hold the
 * CallClickListener so they can reach its fragment. A rationale or a denial shows the fragment's
 * permission dialog, and a grant places the call.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.Manifest
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.DeviceChecks
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import tv.zenlemex.core.util.UIUtils

internal class CallClickListener(private val fragment: VideoAndImageDisplayFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A rapid repeat tap is dropped before anything else runs.
        if (UIUtils.isFastDoubleClick()) return
        // If the fragment has no videoDate, there is no callee, so the tap does nothing.
        val bean = fragment.videoDate ?: return
        // TextUtils.equals treats two nulls as equal, so a missing local id combined with a
        // missing bean uid also lands in the "can't call self" branch.
        if (TextUtils.equals(UserInfoConfig.getInstance().id, bean.uid)) {
            UIUtils.showToast(R.string.can_not_call_self)
        } else {
            val callManager = ChatCallManager.getInstance()
            // While a call is connected, no new call or permission request is started, only a
            // toast.
            if (callManager.isConnected()) {
                UIUtils.showToast(R.string.calling_please_again_later)
            } else {
                // requireContext throws if the fragment is detached, so this path assumes the
                // fragment is attached when the click arrives.
                AndPermission.with(fragment.requireContext())
                    .runtime()
                    .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                    .rationale(RationaleListener(this))
                    .onGranted(PermissionGrantedListener(bean, this))
                    .onDenied(PermissionDeniedListener(this))
                    .start()
            }
        }
    }

    private class RationaleListener(private val callListener: CallClickListener) : Rationale<List<String>> {
        override fun showRationale(context: Context?, permissions: List<String>?, executor: RequestExecutor?) {
            // The rationale shows the same dialog text as the denial path.
            callListener.fragment.showPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission))
        }
    }

    private class PermissionGrantedListener(private val bean: VideoDateBean, private val callListener: CallClickListener) : Action<List<String>> {
        override fun onAction(permissions: List<String>?) {
            // Above LOLLIPOP_MR1, the runtime grant alone is enough to place the call.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                ChatCallManager.getInstance()
                    .callUser(callListener.fragment.getHostActivity() as? BaseMFragmentActivity, bean.uid, 2)
            } else if (DeviceChecks.canRecordAudio() && DeviceChecks.canUseCamera()) {
                ChatCallManager.getInstance()
                    .callUser(callListener.fragment.getHostActivity() as? BaseMFragmentActivity, bean.uid, 2)
            }
        }
    }

    private class PermissionDeniedListener(private val callListener: CallClickListener) : Action<List<String>> {
        override fun onAction(permissions: List<String>?) {
            callListener.fragment.showPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission))
        }
    }
}
