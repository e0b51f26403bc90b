package com.calridex.audiochat.onevone.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lormedex.calridex.common.player.PlayerWrapper
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.calridex.audiochat.onevone.viewmodel.TrtcManager
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.calridex.audiochat.onevone.viewmodel.ZegoRoomManager
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatpay.common.ui.RechargeDialogManager
import com.gyf.immersionbar.ImmersionBar
import com.tencent.rtmp.ui.TXCloudVideoView
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.ToastUtils

class VideoCallIncomingFragment : IncomingFragment() {
    private lateinit var zegoRoom: ZegoRoomManager
    private var cameraView: TXCloudVideoView? = null
    private lateinit var viewModel: VideoCallViewModel
    private var cameraGranted = false

    /**
     * rtcType 1 selects the TRTC path with a TXCloudVideoView; any other value uses
     * ZegoRoomManager with the large TextureView.
     */
    private val isVideoCall: Boolean get() = callType == 1

    override fun getLayoutId(): Int = R.layout.fragment_video_call_incoming

    override fun initManagers() {
        super.initManagers()
        viewModel = ViewModelProvider(requireActivity()).get(VideoCallViewModel::class.java)
        viewModel.isCameraOn = true
        viewModel.setUsesFrontCamera(true)

        // zegoRoom is only created when this is not a video call, so every zegoRoom access must
        // stay behind the same isVideoCall check or it throws
        // UninitializedPropertyAccessException.
        if (isVideoCall) {
            requireView().findViewById<TextureView>(R.id.textureViewLarge).visibility = View.GONE
            ChatCallManager.getInstance().resetViewModel()
        } else {
            requireView().findViewById<TextureView>(R.id.textureViewLarge).visibility = View.VISIBLE
            zegoRoom = ZegoRoomManager()
            zegoRoom.enableCamera(true)
            zegoRoom.setFrontCamera(true)
        }

        initImmersionBar()
        requestCameraAndMicPermission()
    }

    override fun onPause() {
        super.onPause()
        // Only a video call with granted permissions holds a TRTC preview to stop; an exception
        // here is logged so the pause itself still finishes.
        if (isVideoCall && cameraGranted) {
            try {
                cameraView?.onPause()
                TrtcManager.instance.stopCameraPreview()
            } catch (e: Exception) {
                Logger.error(tag, "senseCameraView onPause error")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isVideoCall && cameraGranted) {
            startCameraPreview()
        }
    }

    fun initImmersionBar() {
        ImmersionBar.with(this)
            .navigationBarColor(R.color.white)
            .titleBar(R.id.topView, false)
            .transparentStatusBar().init()
    }

    private fun requestCameraAndMicPermission() {
        AndPermission.with(mActivity)
            .runtime()
            .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            .onGranted(PermissionResultListener())
            .onDenied(object : Action<List<String>> {
                override fun onAction(data: List<String>) {
                    // If a permission is denied for good, the system will not ask again, so the
                    // user is sent to settings; otherwise the call is refused at once.
                    if (AndPermission.hasAlwaysDeniedPermission(context, data)) {
                        showPermissionDeniedDialog()
                    } else {
                        refusePhone()
                    }
                }
            })
            .rationale(RationaleHandler)
            .start()
    }

    private fun showPermissionDeniedDialog() {
        MessageDialog2.Builder(mActivity)
            .setCancelableOnTouchOutside(false)
            .setMessage(R.string.no_camera_and_audio_permissions)
            .setPositiveText(R.string.go_to_settings)
            .setPositiveListener(View.OnClickListener { openPermissionSettings() })
            .setNegativeListener(View.OnClickListener { refusePhone() })
            .create()
            .show()
    }

    private fun switchCamera() {
        // usesFrontCamera is passed to the camera switch as the front-camera flag, so the toast
        // names the camera it chose: true means front.
        viewModel.setUsesFrontCamera(!viewModel.usesFrontCamera)
        if (isVideoCall) TrtcManager.instance.switchCamera2(viewModel.usesFrontCamera)
        else zegoRoom.setFrontCamera(viewModel.usesFrontCamera)
        if (viewModel.usesFrontCamera) {
            ToastUtils.showToast(R.string.turn_to_front_camera)
        } else {
            ToastUtils.showToast(R.string.turn_to_back_camera)
        }
    }

    private fun toggleCamera() {
        // The icon and label show the action the next tap will take: with the camera on they read
        // "close camera".
        viewModel.isCameraOn = !viewModel.isCameraOn
        ToastUtils.showToast(if (viewModel.isCameraOn) R.string.camera_opened else R.string.camera_closed)
        requireView().findViewById<ImageView>(R.id.ivCameraEnable).setBackgroundResource(
            if (viewModel.isCameraOn) R.drawable.btn_camera_close_selector else R.drawable.btn_camera_open_selector)
        requireView().findViewById<TextView>(R.id.tvCameraEnable).text = ToastUtils.getString(
            if (viewModel.isCameraOn) R.string.close_camera else R.string.open_camera)
        if (viewModel.isCameraOn) startCameraPreview()
        else pauseCameraPreview()
        // The cover hides the preview area while the camera is off.
        setCoverVisible(!viewModel.isCameraOn)
    }

    private fun setCoverVisible(visible: Boolean) {
        requireView().findViewById<View>(R.id.coverBig).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Returns false when any step throws, so the permission listener can tell whether the
     * non-video preview really started.
     */
    private fun startCameraPreview(): Boolean {
        try {
            if (isVideoCall) {
                if (cameraView == null) {
                    cameraView = TXCloudVideoView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                    }
                }
                // Adding only when parent is null keeps a resumed fragment from attaching the same
                // view twice, which would throw because a view can have one parent.
                if (cameraView!!.parent == null) {
                    requireView().findViewById<FrameLayout>(R.id.vCameraViewHost).addView(cameraView)
                }
                cameraView!!.onResume()
                TrtcManager.instance.startCameraPreview(viewModel.usesFrontCamera, cameraView!!)
            } else {
                zegoRoom.enableCamera(true)
                val textureView = requireView().findViewById(R.id.textureViewLarge) as TextureView
                zegoRoom.startPreview(textureView)
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()

        if (isVideoCall) {
            cameraView?.onDestroy()
        } else {
            zegoRoom.clearPreview()
        }
    }

    private fun pauseCameraPreview() {
        if (isVideoCall) cameraView?.onPause()
        else {
            zegoRoom.enableCamera(false)
            zegoRoom.stopPreview()
        }
    }

    override fun showCallerInfo(userName: String, headPic: String) {
        val nickname = view?.findViewById<TextView>(R.id.tvNickname)
        // The view may already be destroyed when caller info arrives, so the update is skipped.
        if (nickname == null) return
        ImageLoader.getInstance().loadImage(context, requireView().findViewById<CornerImageView>(R.id.ivAvatar), headPic)
        nickname.text = userName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code is the one used when the settings screen is opened; on return, a full
        // grant starts the preview and anything less asks again.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (AndPermission.hasPermissions(mActivity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                cameraGranted = true
                startCameraPreview()
            } else {
                requestCameraAndMicPermission()
            }
        }
    }

    override fun bindClickListeners() {
        requireView().findViewById<Button>(R.id.ivHandUp).setOnClickListener { refusePhone() }
        // Taps on the whole pickup row go through the button, so the coin and permission checks
        // run once in one place.
        requireView().findViewById<LinearLayout>(R.id.vPickup).setOnClickListener {
            requireView().findViewById<Button>(R.id.ivPickup).performClick()
        }
        requireView().findViewById<Button>(R.id.ivPickup).setOnClickListener {
            // Only non-female users with a positive price are checked for coins; a coin string
            // that does not parse as a number counts as zero, so the recharge dialog opens instead
            // of the call being answered.
            if (!UserInfoConfig.getInstance().isFemale && callPrice > 0) {
                var currentCoin: Long = 0
                try {
                    currentCoin = UserInfoConfig.getInstance().coin.toLongOrNull() ?: 0
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (currentCoin < callPrice) {
                    if (mActivity is BaseMFragmentActivity) {
                        RechargeDialogManager().observeRechargeList(mActivity as BaseMFragmentActivity, 2)
                    }
                    return@setOnClickListener
                }
            }
            // Answering needs both permissions; without them the request is made again and the
            // call is not accepted.
            if (cameraGranted) acceptCall()
            else requestCameraAndMicPermission()
        }
        requireView().findViewById<ImageView>(R.id.ivCameraEnable).setOnClickListener { toggleCamera() }
        requireView().findViewById<ImageView>(R.id.ivCameraSwitch).setOnClickListener { switchCamera() }
        viewModel.callConnected.observe(this, PlaybackStateObserver)
    }

    private inner class PermissionResultListener : Action<List<String>> {
        override fun onAction(data: List<String>) {
            if (data.contains(Manifest.permission.CAMERA) && data.contains(Manifest.permission.RECORD_AUDIO)) {
                // For a video call the flag is set from the grant alone and the preview starts on
                // the next line; for the other mode the flag is true only if startCameraPreview
                // returned without throwing.
                cameraGranted = isVideoCall || startCameraPreview()
                if (cameraGranted) {
                    if (isVideoCall) startCameraPreview()
                    else zegoRoom.setDeviceErrorCallback { refusePhone() }
                }
            }
        }
    }

    private object RationaleHandler : Rationale<List<String>> {
        /**
         * No rationale is shown; the request goes on straight away.
         */
        override fun showRationale(context: Context, data: List<String>, executor: RequestExecutor) {
            executor.execute()
        }
    }

    /**
     * Ringtone playback follows callConnected: true plays and false stops.
     */
    private object PlaybackStateObserver : Observer<Boolean> {
        override fun onChanged(isPlaying: Boolean) {
            if (isPlaying) PlayerWrapper.PlayerHelper.play()
            else PlayerWrapper.PlayerHelper.stop()
        }
    }

    override fun isAutoPlayEnabled(): Boolean = true

    companion object Factory {
        /**
         * rtcType decides the camera backend and callPrice the coin check before pickup.
         */
        fun newInstance(uid: String, rtcType: Int, callPrice: Long): VideoCallIncomingFragment {
            val fragment = VideoCallIncomingFragment()
            val args = Bundle().apply {
                putString(uidKey, uid)
                putInt(rtcModeKey, rtcType)
                putLong(priceKey, callPrice)
            }
            fragment.arguments = args
            return fragment
        }
    }

}
