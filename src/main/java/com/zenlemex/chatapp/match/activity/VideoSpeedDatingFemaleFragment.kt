/*
 * Runs a screen where the user turns video speed-dating matching on or off and sees a local camera
 * preview. The match state is held in one DatingActionEvent that starts from the stored
 * preference. The confirm view sends a "start" request through MatchRepository, and back while
 * matching sends "stop". Each response updates that state in place and redraws the labels through
 * updateViews. The camera preview starts only after both camera and audio permissions are granted
 * and no call is connected. MessageBus listeners remove the preview when a call is accepted or
 * requested and bring it back when a call stops, is cancelled or is refused.
 */
package com.zenlemex.chatapp.match.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import com.lormedex.calridex.MessageTabEvent
import com.lormedex.calridex.common.Utils
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.calridex.audiochat.onevone.models.AcceptCallResult
import com.calridex.audiochat.onevone.viewmodel.TrtcManager
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.config.AppPrefs
import com.gj.basemodule.model.OnVideoSpeedStatusEvent
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.match.likeretry.MatchRepository
import com.zenlemex.chatapp.match.model.DatingActionEvent
import com.zenlemex.chatapp.match.widget.VideoSpeedDatingDialog
import com.gyf.immersionbar.ImmersionBar
import com.tencent.rtmp.ui.TXCloudVideoView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.fragment_video_speed_dating_female.*
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.message.MessageBus
import tv.zenlemex.core.message.MessageSource
import tv.zenlemex.core.message.TypedMessageListener
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.ToastUtils

class VideoSpeedDatingFemaleFragment : BaseKotlinFragment() {

    /**
     * Created on first use by attachPreview or canStartPreview and then reused. stopPreview
     * removes it from its host but keeps the reference, so a later attach adds the same view
     * again.
     */
    private var previewView: TXCloudVideoView? = null
    /**
     * Assigned only in the permission-granted callback, from the result of canStartPreview. While
     * it is true, every onResume tries again to start the preview.
     */
    private var previewPending = false
    private val trtcCallingImpl: TrtcManager by lazy { TrtcManager.instance }
    private val repository: MatchRepository = MatchRepository.getInstance()
    /**
     * Starts as "start" only when the stored videoSpeedDatingStatus equals 1, and as "stop"
     * otherwise, with a null matchId. Every request carries this matchId, and start() and stop()
     * change this same object in place.
     */
    private val matchState:DatingActionEvent = DatingActionEvent(null,if (AppPrefs.getInstance().videoSpeedDatingStatus == 1) "start" else "stop")
    /**
     * Cleared only by the first resume that finds a call connected, so the "preview disabled"
     * toast appears at most once.
     */
    private var firstResumePending = true

    private val messageManager = MessageBus.getInstance()
    override fun getLayoutId(): Int = R.layout.fragment_video_speed_dating_female


    /**
     * Each view picks one of two resources depending on matchState.isStart(). The safe-call access
     * lets this run even when a view is absent.
     */
    private fun updateViews() {
        tvConfirm?.text = ToastUtils.getString(if(!matchState.isStart()) R.string.open_video_speed_dating_match else R.string.background_video_speed_dating_match)
        tvVideoSpeedDatingTips?.text = ToastUtils.getString(if(!matchState.isStart()){
            R.string.video_speed_dating_match_tips_default
        }else R.string.video_speed_dating_match_tips_matching)

        ivLeftImage?.setImageResource(if(!matchState.isStart()){
            R.drawable.btn_back_2
        }else R.drawable.close_white)

        ivShowVideoSpeedDatingDesc?.visibility = if(!matchState.isStart()) View.VISIBLE else View.GONE
    }

    private fun setCoverVisible(visible:Boolean){
        coverBig?.visibility = if(visible) View.VISIBLE else View.GONE

    }
    companion object {
        private const val TAG = "VideoSpeedDatingFemale"

        @JvmStatic
        fun newInstance() = VideoSpeedDatingFemaleFragment()
    }
    private fun requestSpeedDating(action: String){
        val request = DatingActionEvent(matchState.matchId,action)
        // The subscription is disposed at ON_DESTROY, so no callback runs after the fragment is
        // destroyed.
        repository.requestVideoSign(request).`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(object: BaseObserver<DatingActionEvent>() {
            override fun onNext(t: DatingActionEvent) {
                // The branch follows the action that was sent, not the current state. A successful
                // "start" marks the match as started, and a successful "stop" clears it.
                if(request.isStart()){
                    matchState.start()
                    updateViews()
                }else clearMatch()
            }

            // On failure the state is set to the opposite of what was asked. If "stop" fails after
            // back is pressed, the state becomes started again and the matching labels stay. If
            // "start" fails, the state is cleared. The result of super is passed through
            // unchanged.
            override fun onApiFailed(e: ApiException?): Boolean {
                if(request.isStart()){
                    clearMatch()
                }else {
                    matchState.start()
                    updateViews()
                }
                return super.onApiFailed(e)
            }
        })
    }

    private fun clearMatch() {
        matchState.stop()
        updateViews()
    }

    override fun initListeners() {
        // Registration comes before the listeners are added, and onDestroyView undoes it.
        messageManager.register(this)
        // 接收消息，根据不同的类型进行处理
        messageManager.addListener(object : TypedMessageListener<AcceptCallResult>(AcceptCallResult::class.java) {
            // An accepted call stops the preview and shows the cover.
            override fun onMessage(info: MessageSource, acceptCallResult: AcceptCallResult) {
                stopPreview()
                setCoverVisible(true)
            }
        }, "onAcceptCall", this)
        // "requestCall" is handled exactly like "onAcceptCall".
        messageManager.addListener(object : TypedMessageListener<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageSource, acceptCallResult: AcceptCallResult) {
                stopPreview()
                setCoverVisible(true)
            }
        }, "requestCall", this)

        // Five call-ending messages call attachPreview: stopCall, onStopCall, onCancelCall,
        // cancelCall and onRefuseCall. It rebuilds the preview and hides the cover without
        // checking permissions again.
        messageManager.addListener(object : TypedMessageListener<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageSource, acceptCallResult: AcceptCallResult) {
                attachPreview()
            }
        }, "stopCall", this)
        messageManager.addListener(object : TypedMessageListener<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageSource, acceptCallResult: AcceptCallResult) {
                attachPreview()
            }
        }, "onStopCall", this)
        messageManager.addListener(object : TypedMessageListener<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageSource, acceptCallResult: AcceptCallResult) {
                attachPreview()
            }
        }, "onCancelCall", this)
        messageManager.addListener(object : TypedMessageListener<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageSource, acceptCallResult: AcceptCallResult) {
                attachPreview()
            }
        }, "cancelCall", this)
        messageManager.addListener(object : TypedMessageListener<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageSource, acceptCallResult: AcceptCallResult) {
                attachPreview()
            }
        }, "onRefuseCall", this)

        ivLeftImage.setOnClickListener {
            activity?.onBackPressed()
        }
        ivUnreadChat.setOnClickListener {
            activity?.onBackPressed()
        }
        ivShowVideoSpeedDatingDesc.setOnClickListener {
            // Taps less than 500 ms apart are ignored.
            if (Utils.isFastDoubleClick(500L)) {
                return@setOnClickListener
            }
            showMatchDialog()
        }
        vConfirm.setOnClickListener {
            if(ToastUtils.isFastDoubleClick()){
                return@setOnClickListener
            }

            if(!matchState.isStart()){
                //非匹配状态，开启视频速配
                val manager = ChatCallManager.getInstance()
                // Matching cannot start while a call is connected. A toast is shown and no request
                // is sent.
                if (manager.isConnected) {
                    ToastUtils.showToast(R.string.calling_please_again_later_speed_dating)
                    return@setOnClickListener
                }
                requestSpeedDating("start")
            }else{
                //匹配状态，点击后台匹配：切换主页标签并退出当前界面
                EventBus.getDefault().post(MessageTabEvent(ChatMainActivity.datingTabIndex))
                activity?.finish()

            }
        }
    }

    /**
     * Reuses the stored view or creates one that fills its host. It is added only when it has no
     * parent, because Android's addView throws if the child already has one. Then the view is
     * resumed, the preview is started and the cover is hidden.
     */
    private fun attachPreview() {
        val previewView = this.previewView ?: TXCloudVideoView(context).also {
            it.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }.also {
            this.previewView = it
        }
        if (previewView.parent == null) {
            vSenseCameraViewHost.addView(previewView)
        }

        previewView.onResume()
        trtcCallingImpl.startCameraPreview(true, previewView)
        setCoverVisible(false)
    }

    private fun showMatchDialog(){
        VideoSpeedDatingDialog(requireContext()).show()
    }
    override fun onLazyInit() {
        super.onLazyInit()

        initImmersionBar()
        // Permissions are not requested while a call is connected, so no preview starts during the
        // call.
        if (!isCallActive) {
            requestCameraPermissions()
        }
        // The subscription lasts until ON_DESTROY.
        RxBus.getInstance().toObservable(OnVideoSpeedStatusEvent::class.java).`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe {
            // While matching, any status event other than 1 clears the match locally without
            // sending a "stop" request.
            if(matchState.isStart() && it.status != 1){
                clearMatch()
            }
        }
    }

    fun initImmersionBar() {
        ImmersionBar.with(this)
            .navigationBarColor(R.color.white)
            .titleBar(R.id.topView,false)
            .transparentStatusBar()
            .init()
    }


    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // The cover is shown each time the fragment becomes visible. Only attachPreview or a
        // successful permission grant hides it.
        setCoverVisible(true)
    }
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // 按本地配置自动弹出速配说明
        val prefs = AppPrefs.getInstance()
        // The description dialog opens automatically when the stored flag is set.
        if (prefs.isAutoPopupVideoSpeedDatingDesc) {
            showMatchDialog()
        }

        updateViews()
    }
    /**
     * 请求摄像头和录音权限：授予后开启预览；被永久拒绝时弹窗引导用户去设置界面
     */
    private fun requestCameraPermissions() {
        AndPermission.with(mActivity)
            .runtime()
            .permission("android.permission.CAMERA","android.permission.RECORD_AUDIO")
            .onGranted {
                // Both permissions are required. If only one is granted, the callback returns and
                // the cover stays as it was.
                if (!it.contains("android.permission.CAMERA") || !it.contains("android.permission.RECORD_AUDIO")) {
                    return@onGranted
                }

                // If the preview could not start, for example during a call, the cover stays up.
                // previewPending stays false, so onResume does not try again.
                previewPending = canStartPreview()
                if (previewPending) {
                    setCoverVisible(false)
                } else {
                    setCoverVisible(true)
                }


            }
            .onDenied {
                // The settings dialog appears only for a permanent denial. The cover is shown for
                // any denial.
                if (AndPermission.hasAlwaysDeniedPermission(context, it)) {
                    showSettingsDialog()
                }
                setCoverVisible(true)
            }
            .rationale { _, _, executor -> executor.execute() }.start()
    }

    private fun showSettingsDialog() {
        // Touching outside does not dismiss the dialog. Only the positive button does something,
        // which is opening the app settings.
        val messageDialog = MessageDialog2.Builder(mActivity)
            .setCancelableOnTouchOutside(false)
            .setMessage(R.string.no_camera_and_audio_permissions)
            .setPositiveText(R.string.go_to_settings)
            .setPositiveListener(View.OnClickListener {
                openAppSettings()
            })
            .setNegativeListener(View.OnClickListener { })
        messageDialog.create().show()
    }

    fun openAppSettings() {
        Log.d("TAG", "go2SettingsUI: ----------------")
        // The request code 170 is matched again in onActivityResult.
        startActivityForResult(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.fromParts("package", mActivity.packageName, null)), 170)
    }
    /**
     * Does the same work as attachPreview but leaves the cover alone. It returns false when a call
     * is active or when any step throws, and true otherwise. Callers use the result to choose the
     * cover state and previewPending.
     */
    private fun canStartPreview():Boolean{
        try {
            Log.d(TAG, "startPreview() called")

            if (isCallActive) {
                return false
            }

            val previewView = this.previewView ?: TXCloudVideoView(context).also {
                it.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }.also {
                this.previewView = it
            }
            if (previewView.parent == null) {
                vSenseCameraViewHost.addView(previewView)
            }

            previewView.onResume()
            trtcCallingImpl.startCameraPreview(true, previewView)




        }catch (e:Exception){
            return false
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // The preview view is paused together with the fragment.
        previewView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // On the first resume during a call, a toast is shown and the preview is skipped. Later
        // resumes go on to the pending check.
        if (firstResumePending && isCallActive) {
            ToastUtils.showToast(ToastUtils.getString(R.string.video_speed_dating_preview_disable))
            firstResumePending = false
            return
        }
        if (previewPending) {
            canStartPreview()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        messageManager.unregister(this)
        handler.removeCallbacksAndMessages(null)
        // The preview is left running while a call is connected, but the preview view is destroyed
        // in every case.
        if (!isCallActive) {
            stopPreview()
        }
        previewView?.onDestroy()

    }

    /**
     * Reads ChatCallManager on every access, so the value is never cached.
     */
    val isCallActive get() = ChatCallManager.getInstance().isConnected

    /**
     * Stops the camera, pauses the view and detaches it from its parent. The field still holds the
     * view so it can be reused.
     */
    private fun stopPreview() {
        trtcCallingImpl.stopCameraPreview()
        previewView?.let {
            it.onPause()
            (it.parent as? ViewGroup)?.removeView(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("TAG", "onActivityResult: ---------------")

        // Returning from the settings screen during a call does nothing.
        if (ChatCallManager.getInstance().isConnected) {
            return
        }

        when (requestCode) {
            170 -> {
                Log.d("TAG", "onActivityResult: -----111-----")
                // If both permissions are now granted, the preview is attached. Otherwise
                // permissions are asked for again, and a permanent denial brings back the settings
                // dialog.
                if (AndPermission.hasPermissions(mActivity, "android.permission.CAMERA","android.permission.RECORD_AUDIO")) {
                    Log.d(logTag, "onActivityResult: ------resumeCamera-------")
                    attachPreview()
                } else {
                    requestCameraPermissions()
                    Log.d(logTag, "onActivityResult: -------requestCameraAndAudioPermission------")
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // While matching, back sends "stop" and consumes the event. The labels change only when
        // the response arrives.
        if(matchState.isStart()){
            requestSpeedDating("stop")
            return true
        }
        return super.onBackPressed()
    }


}
