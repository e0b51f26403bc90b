/*
 * Runs the screen of an active one-to-one video call: it picks one of two rendering setups, wires
 * the call controls, and keeps the covers, camera button and local preview in step with the state
 * held in viewModel. When source is 1, the local preview goes to senseCameraView and the remote
 * stream to vTXCloudVideoView, inside two movable frames; otherwise the local camera goes to one
 * TextureView and the remote stream to the other, chosen by the swapped flag. Each camera action
 * changes viewModel first, then issues the matching ChatCallManager call, then refreshes the
 * covers. CleanerHandler hides the control group ten seconds after it is shown, and a tap on
 * clickView toggles it. EventBus registration happens in initView and is undone in onDestroyView.
 */
package com.calridex.audiochat.onevone.fragment

import android.content.res.Resources
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle

import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.logger.Logger
import com.lormedex.calridex.call.MinimizeCallEvent
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.event.CurrentUidEvent
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.calridex.audiochat.onevone.contract.CallViewContract
import com.calridex.audiochat.onevone.presenter.VideoCallRunningPresenter
import com.gj.basemodule.common.Constants
import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.listener.BooleanCallback
import com.gj.basemodule.listener.ICallGiftPanelInterface
import com.gj.basemodule.route.service.ChatNormalService
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.ui.widget.MovableFrameLayout
import com.gj.basemodule.utils.replace
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.tencent.rtmp.ui.TXCloudVideoView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmField
import kotlin.math.max

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.zenlemex.core.log.LogUtils
import tv.zenlemex.core.util.ToastUtils

/**
 * The lifecycle hooks both stop and restart the local camera: onStop disables it unless
 * ChatCallManager reports background, and onStart enables it again according to isCameraOn.
 */
class VideoCallRunningFragment : CallingFragment() {
    /**
     * Set when the user flips front/back while the camera is off. It toggles on each flip, so two
     * flips cancel out. toggleCamera sends the facing on the next turn-on and clears the flag on
     * turn-off.
     */
    private var cameraSwitchPending = false
    /**
     * Assigned in initGiftFragments; bindListeners' gift click and onBackPressed read it, and
     * reading it before that assignment throws because it is lateinit.
     */
    private lateinit var giftPanel: ICallGiftPanelInterface
    /**
     * True until the first onResume, which sends a back-camera choice once and then clears it.
     */
    var firstResume = true


    override fun getLayoutId() = R.layout.fragment_video_call_running

    /**
     * Selects the rendering setup: source 1 uses the two TXCloudVideoView frames, and any other
     * value uses the two TextureViews. Every branch below keys off this check.
     */
    private fun isSelfPreviewLarge() = source == 1

    /**
     * Covers are refreshed first so they match viewModel before the user sees them. The
     * isRegistered check stops a repeated call from registering twice, which EventBus rejects with
     * an exception.
     */
    override fun initView() {
        super.initView()
        updateCoverViews()
        initImmersionBar()
        if (!EventBus.getDefault().isRegistered(this@VideoCallRunningFragment))
            EventBus.getDefault().register(this@VideoCallRunningFragment)
    }

    /**
     * Paints the navigation bar white, makes the status bar transparent and treats topView as the
     * title bar.
     */
    fun initImmersionBar() {
        ImmersionBar.with(this@VideoCallRunningFragment)
            .navigationBarColor(R.color.white)
            .titleBar(R.id.topView, false)
            .transparentStatusBar()
            .init()
    }

    /**
     * currentUid is set at once, but the CurrentUidEvent is posted 500 ms later through handler. A
     * null targetUid becomes an empty string in both places.
     */
    override fun onPageCreate(intent: Bundle?) {
        super.onPageCreate(intent)
        initGiftFragments()

        currentUid = targetUid ?: ""
        handler.postDelayed({
            EventBus.getDefault().post(CurrentUidEvent(targetUid ?: ""))
        }, 500)
    }


    /**
     * Each gift fragment is created only when its container is empty, so fragments restored by the
     * child fragment manager are reused. The panel, whether found or new, is cast to
     * ICallGiftPanelInterface, and a failed cast throws ClassCastException.
     */
    private fun initGiftFragments() {
        // GiftFragment
        if (childFragmentManager.findFragmentById(R.id.containerGiftPlay) == null) {
            val giftPlayFragment = ARouter.getInstance()
                .navigation(ChatNormalService::class.java)
                .getGiftPlayFragment(targetUid)
            childFragmentManager.replace(giftPlayFragment, R.id.containerGiftPlay)
        }
        // GiftPanelFragment
        var giftPanelFragment = childFragmentManager.findFragmentById(R.id.containerGiftPanel)
        if (giftPanelFragment == null) {
            giftPanelFragment = ARouter.getInstance()
                .navigation(ChatNormalService::class.java)
                .getGiftPanelFragment(targetUid)
            childFragmentManager.replace(giftPanelFragment, R.id.containerGiftPanel)
        }
        giftPanel = giftPanelFragment as ICallGiftPanelInterface
        giftPanel.setStateListener(object : BooleanCallback {
            override fun onResult(result: Boolean) {
                // The panel's boolean becomes showRechargeDialog's int argument: true gives 1,
                // false gives 0.
                showRechargeDialog(if (result) 1 else 0)
            }
        })
    }

    override fun initViews() {
        super.initViews()
        Logger.d("进入了通话中的页面....")

        // Hiding the controls always pairs GONE on groupClean with VISIBLE on vFixEggPainfulBug;
        // the tap handler below uses the same pair.
        cleanerHandler = CleanerHandler {
            val groupClean = findViewById<Group>(R.id.groupClean)
            groupClean.visibility = View.GONE
            val vFixEggPainfulBug = findViewById<View>(R.id.vFixEggPainfulBug)
            vFixEggPainfulBug.visibility = View.VISIBLE
        }
        // Starts the 10-second countdown, so the controls hide on their own if the user does not
        // touch them.
        cleanerHandler.schedule()
        // Local video is disabled here for a video call; onStart later sets it again from
        // isCameraOn.
        if (viewModel.isVideoCall()) {
            Logger.d("通话中关闭相机了....")
            stopCapture()
        }

        updateCameraButton()

        // ivHandUp being shown is taken to mean the controls are shown. If so, the countdown is
        // cancelled and the controls hide now; if not, they show and a fresh 10 s countdown
        // starts.
        clickView.setOnClickListener {
            if (findViewById<ImageView>(R.id.ivHandUp).isShown) {
                cleanerHandler.cancel()
                val groupClean = findViewById<Group>(R.id.groupClean)
                groupClean.visibility = View.GONE
                val vFixEggPainfulBug = findViewById<View>(R.id.vFixEggPainfulBug)
                vFixEggPainfulBug.visibility = View.VISIBLE
            } else {
                val groupClean = findViewById<Group>(R.id.groupClean)
                groupClean.visibility = View.VISIBLE
                val vFixEggPainfulBug = findViewById<View>(R.id.vFixEggPainfulBug)
                vFixEggPainfulBug.visibility = View.GONE
                cleanerHandler.schedule()
            }
        }

        // Self-large mode shows only the two TXCloudVideoViews; the other mode shows only the two
        // TextureViews, so exactly one pair is visible.
        if (isSelfPreviewLarge()) {
            val textureViewLarge = findViewById<TextureView>(R.id.textureViewLarge)
            textureViewLarge.visibility = View.GONE
            val textureViewSmall = findViewById<TextureView>(R.id.textureViewSmall)
            textureViewSmall.visibility = View.GONE
            val senseCameraView = findViewById<TXCloudVideoView>(R.id.senseCameraView)
            senseCameraView.visibility = View.VISIBLE
            val vTXCloudVideoView = findViewById<TXCloudVideoView>(R.id.vTXCloudVideoView)
            vTXCloudVideoView.visibility = View.VISIBLE
        } else {
            val textureViewLarge = findViewById<TextureView>(R.id.textureViewLarge)
            textureViewLarge.visibility = View.VISIBLE
            val textureViewSmall = findViewById<TextureView>(R.id.textureViewSmall)
            textureViewSmall.visibility = View.VISIBLE
            val senseCameraView = findViewById<TXCloudVideoView>(R.id.senseCameraView)
            senseCameraView.visibility = View.GONE
            val vTXCloudVideoView = findViewById<TXCloudVideoView>(R.id.vTXCloudVideoView)
            vTXCloudVideoView.visibility = View.GONE
        }

        // Posted so that it runs after layout, when measuredWidth is known. The frame sits 14 dp
        // from the right edge, with its width taken as at least 120 dp, and 16 dp below tvReport.
        // Example: a 1080 px screen at density 3 with a 300 px frame gives x = 1080 − max(300,
        // 360) − 42 = 678.
        findViewById<MovableFrameLayout>(R.id.seMovable).post {
            findViewById<MovableFrameLayout>(R.id.seMovable).x =
                (Resources.getSystem().displayMetrics.widthPixels - max(
                    findViewById<MovableFrameLayout>(R.id.seMovable).measuredWidth,
                    DensityUtil.dp2px(120f)
                )).toFloat() - DensityUtil.dp2px(14f)
            findViewById<MovableFrameLayout>(R.id.seMovable).y =
                (findViewById<TextView>(R.id.tvReport).bottom.toFloat() + DensityUtil.dp2px(16f))
        }
    }

    override fun createPresenter(): CallViewContract.Presenter = VideoCallRunningPresenter(this@VideoCallRunningFragment)

    /**
     * The Lollipop requirement comes from swapVideoViews, which sets elevation, an API 21
     * property.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun bindListeners() {
        // When ToastUtils.isFastDoubleClick reports a quick repeat, the tap is ignored, so rapid
        // taps open one dialog.
        findViewById<TextView>(R.id.vMemoryWarning).setOnClickListener {
            if (ToastUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            MessageDialog2.Builder(requireContext())
                .setHorizonMargin(37.0f)
                .setMessage(R.string.call_low_memory_tips)
                .setPositiveText("知道了")
                .setSinglePositiveButton(true)
                .setCancelableOnTouchOutside(true)
                .create()
                .show()
        }

        findViewById<ImageView>(R.id.ivHandUp).setOnClickListener {
            handUp()
        }

        // Same quick-repeat guard, so a double tap does not turn the camera on and straight off
        // again.
        findViewById<ImageView>(R.id.ivCameraEnable).setOnClickListener {
            if (ToastUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            toggleCamera()
        }

        findViewById<ImageView>(R.id.ivCameraSwitch).setOnClickListener {
            switchCamera()
        }

        // senseCameraView is paused before the view model handles the minimise; onMainEvent runs
        // the same two steps.
        findViewById<ImageView>(R.id.ivSmall).setOnClickListener {
            findViewById<TXCloudVideoView>(R.id.senseCameraView).onPause()
            viewModel.onSmallViewClick()
        }

        // Opens the report screen for targetUid with the video-date report type and request code
        // 0.
        findViewById<TextView>(R.id.tvReport).setOnClickListener {
            ARouter.getInstance().build("/chat/ReportActivity")
                .withString("report_id", targetUid)
                .withString(
                    "report_type",
                    Constants.COMMON_REPORT_TYPE_VIDEO_DATE
                ).navigation(activity, 0)
        }

        // Initial roles: tapping txMovable toggles the controls, and tapping seMovable swaps the
        // views. swapVideoViews reassigns both listeners after each swap.
        findViewById<MovableFrameLayout>(R.id.txMovable).setOnClickListener {
            clickView.performClick()
        }

        findViewById<MovableFrameLayout>(R.id.seMovable).setOnClickListener {
            swapVideoViews()
        }
        findViewById<TextView>(R.id.tvRecharge).setOnClickListener {
            showRechargeDialog()
        }

        findViewById<ImageView>(R.id.ivGift).setOnClickListener {
            viewModel.onGiftClick()
            giftPanel.release()
        }
    }

    /**
     * The flag is flipped first because every later step, including the texture getters and
     * updateCoverViews, reads the new value.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun swapVideoViews() {
        val swapped = !viewModel.isSwapped()
        viewModel.setSwapped(swapped)
        if (isSelfPreviewLarge()) {
            // Both layout params and both positions are copied before either frame changes, so the
            // second assignment does not read a value the first one just wrote.
            val largeViewLayoutParam =
                ConstraintLayout.LayoutParams(findViewById<MovableFrameLayout>(R.id.txMovable).layoutParams)
            val smallViewLayoutParam =
                ConstraintLayout.LayoutParams(findViewById<MovableFrameLayout>(R.id.seMovable).layoutParams)
            // 交换当前view的位置：大view放到小view的位置，小view放到大view的位置

            val largeViewPoint =
                PointF(
                    findViewById<MovableFrameLayout>(R.id.txMovable).x,
                    findViewById<MovableFrameLayout>(R.id.txMovable).y
                )
            val smallViewPoint =
                PointF(
                    findViewById<MovableFrameLayout>(R.id.seMovable).x,
                    findViewById<MovableFrameLayout>(R.id.seMovable).y
                )
            // The frames trade layout params and then x/y. Setting layoutParams alone would not
            // move them back, because the x/y translation would still apply.
            findViewById<MovableFrameLayout>(R.id.seMovable).layoutParams = largeViewLayoutParam
            findViewById<MovableFrameLayout>(R.id.txMovable).layoutParams = smallViewLayoutParam
            findViewById<MovableFrameLayout>(R.id.seMovable).x = largeViewPoint.x
            findViewById<MovableFrameLayout>(R.id.seMovable).y = largeViewPoint.y
            findViewById<MovableFrameLayout>(R.id.txMovable).x = smallViewPoint.x
            findViewById<MovableFrameLayout>(R.id.txMovable).y = smallViewPoint.y
            // 设置z轴，小View总是在上面
            if (!viewModel.isSwapped()) {
                findViewById<MovableFrameLayout>(R.id.seMovable).elevation = 10f
                findViewById<MovableFrameLayout>(R.id.txMovable).elevation = 0f
                // 设置OnClick事件
                findViewById<MovableFrameLayout>(R.id.seMovable).setOnClickListener {
                    swapVideoViews()
                }
                findViewById<MovableFrameLayout>(R.id.txMovable).setOnClickListener {
                    clickView.performClick()
                }
            } else {
                findViewById<MovableFrameLayout>(R.id.txMovable).elevation = 10f
                findViewById<MovableFrameLayout>(R.id.seMovable).elevation = 0f

                findViewById<MovableFrameLayout>(R.id.txMovable).setOnClickListener {
                    swapVideoViews()
                }
                findViewById<MovableFrameLayout>(R.id.seMovable).setOnClickListener {
                    clickView.performClick()
                }
            }
        } else {
            // The local camera is bound to primaryTextureView first, then the remote stream to
            // secondaryTextureView; both getters already reflect the new flag.
            bindLocalVideo()
            setRemoteRenderView()
        }
        updateCoverViews()
    }

    /**
     * The remote stream is re-bound rather than restarted: to vTXCloudVideoView in self-large
     * mode, otherwise to whichever TextureView is secondary now.
     */
    private fun setRemoteRenderView() {
        if (isSelfPreviewLarge()) {
            // 自己预览是大的
            ChatCallManager.getInstance().rebindRemoteView(vTxCloudView)
        } else {
            ChatCallManager.getInstance().rebindRemoteTexture(secondaryTextureView)
        }
    }

    /**
     * The facing is always flipped in viewModel and announced in a toast. ChatCallManager receives
     * it now only when the camera is on; otherwise cameraSwitchPending records it for
     * toggleCamera.
     */
    private fun switchCamera() {
        viewModel.isFrontCamera = !viewModel.isFrontCamera
        if (!viewModel.isCameraOn) {
            // 如果相机是关闭的,先保留用户的操作
            // 打开相机之后在调用
            cameraSwitchPending = !cameraSwitchPending
        } else {
            // 已经打开了相机就需要直接下发设置相机
            ChatCallManager.getInstance().setPreviewFront(viewModel.isFrontCamera)
        }
        if (viewModel.isFrontCamera) {
            ToastUtils.showToast(R.string.turn_to_front_camera)
        } else {
            ToastUtils.showToast(R.string.turn_to_back_camera)
        }
    }

    /**
     * The button shows the available action: the close drawable and text while the camera is on,
     * the open ones while it is off.
     */
    private fun updateCameraButton() {
        findViewById<ImageView>(R.id.ivCameraEnable).setBackgroundResource(
            if (viewModel.isCameraOn) {
                R.drawable.btn_camera_close_selector
            } else {
                R.drawable.btn_camera_open_selector
            }
        )
        findViewById<TextView>(R.id.tvCameraEnable).text =
            ToastUtils.getString(
                if (viewModel.isCameraOn) {
                    R.string.close_camera
                } else {
                    R.string.open_camera
                }
            )
    }

    /**
     * The state flips first so that the button, toast and bindings all read the new value. Turning
     * on binds local video and sends a facing changed while off; turning off clears the pending
     * flip and stops the preview. Local video enabled always ends equal to isCameraOn.
     */
    private fun toggleCamera() {
        Log.d(TAG, "enableCamera() called")
        viewModel.isCameraOn = !viewModel.isCameraOn
        updateCameraButton()
        ToastUtils.showToast(
            if (viewModel.isCameraOn) {
                R.string.camera_opened
            } else {
                R.string.camera_closed
            }
        )
        if (viewModel.isCameraOn) {
            bindLocalVideo()
            if (cameraSwitchPending) {
                ChatCallManager.getInstance().setPreviewFront(viewModel.isFrontCamera)
            }
        } else {
            cameraSwitchPending = false
            stopPreview()
        }
        ChatCallManager.getInstance().setLocalVideoEnabled(viewModel.isCameraOn)
        // 更新封面
        updateCoverViews()
    }

    /**
     * In the bigView argument, true selects coverSmall and false selects coverBig. Self passes
     * isSwapped and remote passes the opposite, so each cover is set by exactly one call. Example:
     * not swapped puts self on coverBig and remote on coverSmall.
     */
    private fun updateCoverViews() {
        // 小窗口为自己
        setCoverVisibility(viewModel.isCameraOn, viewModel.isSwapped(), true)
        // 小窗口为远端
        setCoverVisibility(viewModel.isRemoteCameraOn(), !viewModel.isSwapped(), false)
    }

    /**
     * In self-large mode only the self call acts: coverSmall is INVISIBLE while the camera is on
     * and VISIBLE when it is off, and remote calls change nothing. Otherwise an open camera hides
     * the chosen cover with GONE, and a closed one shows it tinted black for self or 333333 grey
     * for remote.
     */
    private fun setCoverVisibility(cameraOpen: Boolean, bigView: Boolean, isSelf: Boolean) {
        if (isSelfPreviewLarge()) {
            if (isSelf) {
                // 自己预览图正常
                findViewById<View>(R.id.coverSmall).visibility =
                    if (cameraOpen) View.INVISIBLE else View.VISIBLE
            }
        } else {
            if (cameraOpen) {
                if (bigView) {
                    findViewById<View>(R.id.coverSmall).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.coverBig).visibility = View.GONE
                }
            } else {
                // 自己显示黑色，远端显示灰色
                val color =
                    ToastUtils.getColor(
                        if (isSelf) R.color.black else R.color.a_bg_color_333333
                    )
                if (bigView) {
                    findViewById<View>(R.id.coverSmall).setBackgroundColor(color)
                    findViewById<View>(R.id.coverSmall).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.coverBig).setBackgroundColor(color)
                    findViewById<View>(R.id.coverBig).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * When haveStream is true the stream is only re-bound to the current remote view; when it is
     * false, streamID is started on that view. In TextureView mode the start uses bindLocalTexture
     * on secondaryTextureView.
     */
    override fun onRemoteVideoAvailable(
        streamID: String,
        haveStream: Boolean
    ) {
        LogUtils.d(
            TAG,
            "startPlayVideo haveStream : $haveStream"
        )
        if (isSelfPreviewLarge()) {
            if (haveStream) {
                ChatCallManager.getInstance().rebindRemoteView(vTxCloudView)
            } else {
                ChatCallManager.getInstance().startRemotePlayback(streamID, vTxCloudView)
            }
        } else {
            if (haveStream) {
                ChatCallManager.getInstance().rebindRemoteTexture(secondaryTextureView)
            } else {
                ChatCallManager.getInstance().bindLocalTexture(streamID, secondaryTextureView)
            }
        }
    }

    /**
     * Intentionally empty: the caller's name and avatar are not shown on this screen.
     */
    override fun showCallerInfo(nickname: String?, avatar: String?) {
    }


    /**
     * Self-large mode starts the preview in senseCameraView; otherwise the camera is attached to
     * primaryTextureView, which depends on the swapped flag.
     */
    private fun bindLocalVideo() {
        if (isSelfPreviewLarge()) {
            ChatCallManager.getInstance().startPreview2(senseCameraView, false)
        } else {
            ChatCallManager.getInstance().attachTexture(primaryTextureView)
        }
    }

    /**
     * The local camera's TextureView is the large one when not swapped and the small one when
     * swapped; secondaryTextureView always returns the other one.
     */
    private val primaryTextureView: TextureView
        private get() {
            return if (viewModel.isSwapped()) {
                findViewById<TextureView>(R.id.textureViewSmall)
            } else {
                findViewById<TextureView>(R.id.textureViewLarge)
            }
        }

    private val secondaryTextureView: TextureView
        private get() {
            return if (viewModel.isSwapped()) {
                findViewById<TextureView>(R.id.textureViewLarge)
            } else {
                findViewById<TextureView>(R.id.textureViewSmall)
            }
        }

    /**
     * Looked up on every access rather than cached, so it follows the current view hierarchy.
     */
    private val senseCameraView: TXCloudVideoView
        private get() {
            return findViewById<TXCloudVideoView>(R.id.senseCameraView)
        }

    private val vTxCloudView: TXCloudVideoView
        private get() {
            return findViewById<TXCloudVideoView>(R.id.vTXCloudVideoView)
        }

    /**
     * 停止预览
     */
    private fun stopPreview() {
        Logger.d("通话中，停止预览")
        ChatCallManager.getInstance().stopPreview()
    }

    /**
     * The text is set through post so that it runs on the view's thread. If tvTimer is not found,
     * nothing happens.
     */
    override fun onDurationUpdated(duration: String?) {
        val tvTimer = findViewById<TextView>(R.id.tvTimer)
        tvTimer?.post {
            findViewById<TextView>(R.id.tvTimer)?.text = duration
        }
    }

    override fun onResume() {
        super.onResume()
        if (isSelfPreviewLarge() && viewModel.isCameraOn) {
            Log.d(TAG, "onResume() called")
            // When the self preview is large, the senseCameraView is detached and re-added at
            // index 0, with its pause and resume around it, before the preview is started again.
            // Index 0 keeps it below its siblings. The view is held: a lookup after removeView
            // finds nothing.
            val cameraView = findViewById<TXCloudVideoView>(R.id.senseCameraView)
            val parent = cameraView.parent as? ViewGroup
            if (parent != null) {
                cameraView.onPause()
                parent.removeView(cameraView)
                parent.addView(cameraView, 0)
                cameraView.onResume()
            }
            ChatCallManager.getInstance().startPreview2(cameraView, false)
        }
        // 一次性设定是否前置还是后置摄像头
        if (firstResume) {
            // Only a back-camera choice is sent; a front choice sends nothing on the first resume.
            if (!viewModel.isFrontCamera) {
                ChatCallManager.getInstance().setPreviewFront(viewModel.isFrontCamera)
            }
            firstResume = false
        }
    }

    /**
     * Set when onStop disables the camera outside background. Nothing here resets it, so every
     * later onStart of a video call sends an enable first.
     */
    private var stoppedForCall = false

    /**
     * When ChatCallManager does not report background, local video is disabled on stop and
     * stoppedForCall remembers that.
     */
    override fun onStop() {
        super.onStop()
        if (!ChatCallManager.getInstance().isInBackground()) {
            stoppedForCall = true
            stopCapture()
        }
    }

    /**
     * For video calls, the paused flag is cleared and, after an onStop disable, video is enabled.
     * Local video is then re-bound, and updateCameraState ends with the enabled state equal to
     * isCameraOn, so a camera the user turned off ends disabled again.
     */
    override fun onStart() {
        super.onStart()
        if (viewModel.isVideoCall()) {
            if (stoppedForCall) {
                ChatCallManager.getInstance().setLocalVideoEnabled(true)
            }
            viewModel.setCameraPaused(false)
        }
        bindLocalVideo()
        updateCameraState()
    }

    private fun updateCameraState() {
        ChatCallManager.getInstance().setLocalVideoEnabled(viewModel.isCameraOn)
    }

    /**
     * closed is inverted into viewModel's remote-camera flag, then the covers are refreshed.
     */
    override fun onRemoteCameraStatus(closed: Boolean) {
        viewModel.setRemoteCameraOn(!closed)
        updateCoverViews()
    }

    /**
     * Delivered on the main thread because it touches views; it runs the same steps as the ivSmall
     * tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMainEvent(event: MinimizeCallEvent) {
        findViewById<TXCloudVideoView>(R.id.senseCameraView).onPause()
        viewModel.onSmallViewClick()
    }

    /**
     * Only TextureView mode stops the preview here. Unregistering ends MinimizeCallEvent delivery
     * to this fragment; cancelling the handler drops any pending hide of the controls.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (!isSelfPreviewLarge()) {
            stopPreview()
        }
        currentUid = ""
        cleanerHandler.cancel()
        if (EventBus.getDefault().isRegistered(this@VideoCallRunningFragment))
            EventBus.getDefault().unregister(this@VideoCallRunningFragment)

    }

    /**
     * When the gift panel is active its onStart is called, and the parent handles back in every
     * case; the return value is always the parent's.
     */
    override fun onBackPressed(): Boolean {
        if (giftPanel.isActive()) {
            giftPanel.onStart()
        }
        return super.onBackPressed()
    }

    /**
     * Disables local video through ChatCallManager without changing viewModel.isCameraOn, so
     * onStart can restore the earlier state.
     */
    private fun stopCapture() {
        ChatCallManager.getInstance().setLocalVideoEnabled(false)
    }

    /**
     * The delete runs on the io scheduler, and AutoDispose disposes the subscription at
     * ON_DESTROY.
     */
    private fun deleteGiftMessage(giftId: String) {
        Logger.e("删除礼物消息$giftId")
        AppDatabase.getAppDataBase().getGiftEffectDao()
            .deleteByGiftId(giftId)
            .subscribeOn(Schedulers.io())
            .`as`(
                AutoDispose.autoDisposable<Any>(
                    AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                )
            )
            .subscribe()
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    /**
     * A Handler that posts itself as the Runnable. The no-argument Handler constructor binds it to
     * the looper of the creating thread, which here is initViews' thread.
     */
    class CleanerHandler(private val task: () -> Unit) : Handler(), Runnable {
        companion object {
            private const val DELAY_MILLIS = (10 * 1000 /*秒*/).toLong()
        }

        /**
         * Checked in run as a guard alongside removeCallbacks; schedule resets it.
         */
        private var cancelled = false
        /**
         * Removing any pending run first keeps at most one queued, so each call restarts the full
         * 10 s.
         */
        fun schedule() {
            cancelled = false
            removeCallbacks(this)
            postDelayed(this, DELAY_MILLIS)
        }

        /**
         * Stops a pending run; calling it when nothing is queued is harmless.
         */
        fun cancel() {
            cancelled = true
            removeCallbacks(this)
        }

        override fun run() {
            if (cancelled) {
                return
            }
            task()
        }
    }

    /**
     * Created in initViews. onDestroyView and the click handler call it, and they throw if
     * initViews has not run.
     */
    private lateinit var cleanerHandler: CleanerHandler

    /** The video area: a tap shows or hides the call controls. */
    private val clickView: View
        get() = findViewById(R.id.clickView)

    companion object {
        @JvmField
        var currentUid: String = ""

        // Packs the call parameters into the arguments Bundle. roomId, startTime and isFrom are
        // forced non-null with !!, so a null for any of them throws NullPointerException here.
        fun newInstance(
            uid: String, userName: String?, headPic: String?, roomId: Int?, startTime: Long?,
            isFrom: Boolean?, rtcMode: Int
        ): VideoCallRunningFragment {
            val frag = VideoCallRunningFragment()
            val args = Bundle()
            args.putString(uidKey, uid)
            args.putString(userNameKey, userName)
            args.putString(headPicKey, headPic)
            args.putInt(roomIdKey, roomId!!)
            args.putLong(startTimeKey, startTime!!)
            args.putBoolean(isFromKey, isFrom!!)
            args.putInt(rtcModeKey, rtcMode)
            frag.arguments = args
            return frag
        }
    }
}
