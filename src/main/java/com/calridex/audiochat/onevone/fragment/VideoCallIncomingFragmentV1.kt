/*
 * Runs the callee side of an incoming one-to-one video call with a live local camera preview.
 * initManagers builds the ZegoRoomManager, takes the activity-scoped VideoCallViewModel, marks the
 * camera as on and front-facing, then asks for camera and microphone permission. A grant starts
 * the large preview through PermissionCallback, and largeViewReady records whether that worked.
 * The pickup button accepts only when largeViewReady is true; otherwise it asks for permission
 * again. The camera toggle and switch flip view-model flags first and push the same values to the
 * room manager, while PlayerStateObserver resumes or pauses the shared player as callConnected
 * changes.
 */
package com.calridex.audiochat.onevone.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lormedex.calridex.common.player.PlayerWrapper
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.calridex.audiochat.onevone.viewmodel.ZegoRoomManager
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gyf.immersionbar.ImmersionBar
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import kotlinx.android.synthetic.main.fragment_video_call_incoming_v1.*
import tv.zenlemex.core.util.ToastUtils

class VideoCallIncomingFragmentV1 : IncomingFragment(){
    /**
     * Created in initManagers; being lateinit, any use before that call throws.
     */
    private lateinit var zegoRoom: ZegoRoomManager

    /**
     * Obtained from the activity's ViewModelProvider, so the same instance is returned to anything
     * else in this activity that asks for VideoCallViewModel.
     */
    private lateinit var viewModel: VideoCallViewModel


    override fun getLayoutId(): Int {
        return R.layout.fragment_video_call_incoming_v1
    }


    /**
     * Set only from the startLargePreview result in PermissionCallback, so it stays false until
     * both permissions are granted and the preview actually starts.
     */
    private var largeViewReady: Boolean = false


    override fun bindClickListeners() {
        ivHandUp.setOnClickListener { refusePhone() }
        // Without a running preview, a tap re-requests permissions instead of accepting; even
        // after a grant then sets the flag, the callee must tap again to accept.
        ivPickup.setOnClickListener {
            if(largeViewReady) acceptCall()
            else requestCameraAndMicPermission()
        }
        ivCameraEnable.setOnClickListener { toggleCamera() }
        ivCameraSwitch.setOnClickListener { switchCamera() }
        // Reads viewModel, so initManagers must already have run; the observer is tied to this
        // fragment's lifecycle.
        viewModel.callConnected.observe(this, PlayerStateObserver.instance)
    }

    override fun initManagers() {
        super.initManagers()
        //初始化zego
        zegoRoom = ZegoRoomManager()

        viewModel = ViewModelProvider(requireActivity()).get(VideoCallViewModel::class.java)

        // The flags are set before the engine calls so the view model and the room manager start
        // with the same state, which toggleCamera and switchCamera then flip.
        viewModel.isCameraOn = true
        viewModel.setUsesFrontCamera(true)
        zegoRoom.run {
            enableCamera(true)
            setFrontCamera(true)
        }

        initImmersionBar()
        // Requested last because the grant callback starts the preview on zegoRoom, which must
        // exist by then.
        requestCameraAndMicPermission()
    }

    fun initImmersionBar() {
        ImmersionBar.with(this)
            .navigationBarColor(R.color.white)
            .titleBar(R.id.topView, false)
            .transparentStatusBar()
            .init()
    }

    private fun requestCameraAndMicPermission() {
        AndPermission.with(mActivity)
            .runtime()
            .permission(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )
            .onGranted(PermissionCallback())
            .onDenied(object : Action<List<String>>{
                override fun onAction(data: List<String>) {
                    // True when the user has chosen not to be asked again, so another request
                    // cannot show; only then is the settings dialog offered, otherwise the call is
                    // refused.
                    if (AndPermission.hasAlwaysDeniedPermission(context, data)) {
                        showPermissionDeniedDialog()
                    } else {
                        refusePhone()
                    }
                }

            })
            .rationale(RationaleHandler.instance)
            .start()
    }



    private fun showPermissionDeniedDialog() {
        // Not cancelable, so the callee must either go to settings or refuse the call.
        MessageDialog2.Builder(mActivity)
            .setCancelable(false)
            .setMessage(R.string.no_camera_and_audio_permissions)
            .setPositiveText(R.string.go_to_settings)
            .setPositiveListener(View.OnClickListener {
                openPermissionSettings()
            })
            .setNegativeListener(View.OnClickListener {
                refusePhone()
            })
            .create()
            .show()
    }


    private fun switchCamera(){
        // The front-camera flag and the front/back choice both follow usesFrontCamera. The same value
        // drives the toast, so the message always matches the camera that was set.
        viewModel.setUsesFrontCamera(!viewModel.usesFrontCamera)
        zegoRoom.setFrontCamera(viewModel.usesFrontCamera)
        if (viewModel.usesFrontCamera){
            ToastUtils.showToast(R.string.turn_to_front_camera)
        }else{
            ToastUtils.showToast(R.string.turn_to_back_camera)
        }
    }

    private fun toggleCamera(){
        // Example: with the camera on, a tap sets isCameraOn to false, disables the engine camera,
        // shows the closed toast, swaps the button to the open selector and label, stops the
        // preview and shows the cover.
        viewModel.isCameraOn = !viewModel.isCameraOn
        zegoRoom.enableCamera(viewModel.isCameraOn)
        if (viewModel.isCameraOn){
            ToastUtils.showToast(R.string.camera_opened)
        }else ToastUtils.showToast(R.string.camera_closed)
        // The icon and label describe the next action, so an active camera shows the close option.
        ivCameraEnable.setBackgroundResource(
            if (viewModel.isCameraOn) R.drawable.btn_camera_close_selector
            else R.drawable.btn_camera_open_selector
        )
        tvCameraEnable.text = if (viewModel.isCameraOn)
            ToastUtils.getString(R.string.close_camera)
        else ToastUtils.getString(R.string.open_camera)
        // The preview result is ignored here and largeViewReady is left unchanged.
        if (viewModel.isCameraOn) startLargePreview() else stopLocalVideo()
        setCoverVisible(!viewModel.isCameraOn)
    }

    private fun setCoverVisible(show: Boolean){
        // GONE means the cover takes no layout space while the camera is on.
        coverBig.visibility = if (show) View.VISIBLE else View.GONE
    }


    /**
     * Starts the local preview on the large texture view. Any exception is treated as a preview
     * that did not start.
     */
    private fun startLargePreview() : Boolean{
         // A thrown exception returns false, which keeps largeViewReady false in
         // PermissionCallback.
         return try {
             zegoRoom.startPreview(textureViewLarge)
         }catch (e : Exception){
            false
         }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        zegoRoom.clearPreview()
    }

    private fun stopLocalVideo(){
        zegoRoom.stopPreview()
    }

    override fun showCallerInfo(userName: String, headPic: String) {
        // The synthetic view is null once the view is gone, so the caller info is skipped instead
        // of crashing.
        tvNickname?: return
        ImageLoader.getInstance().loadImage(context, ivAvatar, headPic)
        tvNickname.text = userName
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs only for REQUEST_CODE_PERMISSION. If both camera and audio are now held, the local
        // preview is started. Otherwise the permission request is shown again, so the callee
        // cannot get past it without granting or refusing the call.
        if (requestCode == REQUEST_CODE_PERMISSION)
            if (AndPermission.hasPermissions(mActivity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))
                startLargePreview()
            else
                requestCameraAndMicPermission()
    }

     /**
      * Not an inner class, so it holds no fragment reference and one companion instance can serve
      * every observer registration.
      */
     class PlayerStateObserver: Observer<Boolean>{
         override fun onChanged(connected: Boolean) {
             updatePlayback(connected)
         }

         private fun updatePlayback(connected:Boolean) {
             if (connected) {
                PlayerWrapper.PlayerHelper.resume()
             } else {
                 PlayerWrapper.PlayerHelper.pause()
             }
         }

         companion object {
              val instance = PlayerStateObserver()
         }
     }
    inner class PermissionCallback: Action<List<String>>{
        override fun onAction(data: List<String>) {
            onCallPermissionsGranted(data)
        }
        fun onCallPermissionsGranted(data: List<String>) {
            // Both permissions must be in the granted list; a partial grant does nothing and
            // leaves largeViewReady false.
            if(data.contains(Manifest.permission.CAMERA) &&
                data.contains(Manifest.permission.RECORD_AUDIO)){
                largeViewReady = startLargePreview()
                if (largeViewReady){
                    // Registered only after the preview started, so a later device error refuses
                    // the call.
                    zegoRoom.setDeviceErrorCallback {
                        refusePhone()
                    }
                }
            }

        }
    }

    /**
     * Continues the request at once, without showing any explanation to the user.
     */
    class RationaleHandler : Rationale<List<String>> {
        override fun showRationale(context: Context?, data: List<String>?, executor: RequestExecutor) {
            proceedRationale(context, data, executor)
        }

        private fun proceedRationale(
            context: Context?,
            data: List<String>?,
            executor: RequestExecutor
        ) {
            //授权继续执行
            executor.execute()
        }

        companion object {
            val instance = RationaleHandler() //饿汉单例
        }
    }

    companion object Factory {
        /**
         * The uid is stored in the fragment arguments under uidKey, which the framework keeps when
         * the fragment is recreated.
         */
        fun createInstance(uid: String): VideoCallIncomingFragmentV1 = VideoCallIncomingFragmentV1().apply {
            arguments = Bundle().apply {
                putString(uidKey, uid)
            }
        }
    }

    /**
     * Always true for this fragment, whatever the call state.
     */
    override fun isAutoPlayEnabled(): Boolean {
        return true
    }

}
