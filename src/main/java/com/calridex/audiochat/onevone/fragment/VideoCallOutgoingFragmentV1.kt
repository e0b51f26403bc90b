/*
 * Drives the outgoing video call screen, which shows the local camera preview while the call is
 * placed. initData builds a ZegoRoomManager and fetches an activity-scoped VideoCallViewModel,
 * then turns the camera on with the front lens. Preview runs between onResume and onPause and
 * draws into the large TextureView. The buttons change the view model flags first and then pass
 * the new values to the room manager, so the two stay in step. A callConnected observer pauses the
 * shared PlayerWrapper player once the call connects and resumes it otherwise.
 */
package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.player.PlayerWrapper
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.models.Person
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.calridex.audiochat.onevone.viewmodel.ZegoRoomManager
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.gyf.immersionbar.ImmersionBar
import tv.zenlemex.core.util.ToastUtils

class VideoCallOutgoingFragmentV1 : CallUpFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_video_call_outgoing_v1
    }

    companion object {
        /**
         * Only the uid goes into the arguments. The other call keys are not set here.
         */
        fun newInstance(uid: String): VideoCallOutgoingFragmentV1 {
            val args = Bundle().apply {
                putString(uidKey, uid)
            }
            return VideoCallOutgoingFragmentV1().apply {
                arguments = args
            }
        }
    }

    /**
     * Both fields are lateinit and are assigned in initData, so touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var zegoRoom: ZegoRoomManager
    private lateinit var viewModel: VideoCallViewModel


    override fun initData() {
        super.initData()
        zegoRoom = ZegoRoomManager()
        // Scoped to the activity, so cameraOn and the front-camera flag are shared with the other fragments of the
        // same call.
        viewModel = ViewModelProvider(requireActivity()).get(VideoCallViewModel::class.java)
        viewModel.isCameraOn = true
        viewModel.setUsesFrontCamera(true)
        zegoRoom.enableCamera(true)
        zegoRoom.setFrontCamera(true)
        initImmersionBar()
    }

    fun initImmersionBar() {
        ImmersionBar.with(this)
            .navigationBarColor(R.color.white)
            .titleBar(R.id.topView, false)
            .transparentStatusBar()
            .init()
    }


    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.ivCameraEnable).setOnClickListener {
            toggleCamera()
        }
        requireView().findViewById<ImageView>(R.id.ivCameraSwitch).setOnClickListener {
            switchCamera()
        }

        requireView().findViewById<ImageView>(R.id.ivHandUp).setOnClickListener {
            refusePhone()
        }

        // The fragment is the lifecycle owner here, so updates arrive only while it is at least
        // started.
        viewModel.callConnected.observe(this, PlayerStateObserver)
    }


    /**
     * It is declared as an object, so every instance of this fragment registers the same single
     * observer.
     */
    private object PlayerStateObserver : Observer<Boolean> {
        override fun onChanged(t: Boolean) {
            onCallConnectedChanged(t)
        }

        private fun onCallConnectedChanged(connected: Boolean) {
            if (connected) {
                PlayerWrapper.PlayerHelper.pause()
            } else {
                PlayerWrapper.PlayerHelper.resume()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        startPreview()
    }

    override fun onPause() {
        super.onPause()
        stopPreview()
    }

    /**
     * The base class handles the hang-up first, and then the local preview is stopped.
     */
    override fun refusePhone(cause: String?) {
        super.refusePhone(cause)
        zegoRoom.stopPreview()
    }

    override fun isAutoPlayEnabled(): Boolean {
        return true
    }

    /**
     * This needs the view to exist, because requireView throws once the view is destroyed.
     */
    private fun startPreview() {
        Logger.d("呼出页面 开启预览")
        val textureView = requireView().findViewById<TextureView>(R.id.textureViewLarge)
        zegoRoom.startPreview(textureView)
    }

    private fun stopPreview() {
        Logger.d("呼出页面 关闭预览")
        zegoRoom.stopPreview()
    }


    private fun switchCamera() {
        // The front-camera flag is flipped; the camera and the toast then follow its new value.
        viewModel.setUsesFrontCamera(!viewModel.usesFrontCamera)
        zegoRoom.setFrontCamera(viewModel.usesFrontCamera)

        if (viewModel.usesFrontCamera) {
            ToastUtils.showToast(R.string.turn_to_front_camera)
        } else {
            ToastUtils.showToast(R.string.turn_to_back_camera)
        }

    }


    /**
     * Each tap inverts isCameraOn and then drives the camera, the toast, the button and the
     * preview from the new value. Example: with the camera on, a tap sets the flag to false and
     * calls enableCamera(false). The button gets the open selector and the "open camera" label,
     * the preview stops and the large cover becomes visible.
     */
    private fun toggleCamera() {
        viewModel.isCameraOn = !viewModel.isCameraOn
        zegoRoom.enableCamera(viewModel.isCameraOn)
        ToastUtils.showToast(if (viewModel.isCameraOn) R.string.camera_opened else R.string.camera_closed)
        // The icon and label show the action the next tap performs, which is the opposite of the
        // current state.
        requireView().findViewById<ImageView>(R.id.ivCameraEnable).setBackgroundResource(
            if (viewModel.isCameraOn) R.drawable.btn_camera_close_selector else R.drawable.btn_camera_open_selector
        )
        requireView().findViewById<TextView>(R.id.tvCameraEnable).text = (ToastUtils.getString(
            if (viewModel.isCameraOn) R.string.close_camera else R.string.open_camera
        ))

        if (viewModel.isCameraOn) {
            startPreview()
        } else {
            stopPreview()
        }
        // The cover hides the empty preview area while the camera is off.
        setBigCoverVisible(!viewModel.isCameraOn)
    }


    private fun setBigCoverVisible(visible: Boolean) {
        requireView().findViewById<View>(R.id.coverBig).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    override fun showPerson(person: Person) {
        // This returns quietly if the view is already gone, so late Person deliveries are dropped.
        val tvNickname = view?.findViewById<TextView>(R.id.tvNickname) ?: return
        tvNickname.text = (person.nickname)
        ImageLoader.getInstance().loadImage(
            context,
            requireView().findViewById<CornerImageView>(R.id.ivAvatar),

            person.headPic
        )
    }

}
