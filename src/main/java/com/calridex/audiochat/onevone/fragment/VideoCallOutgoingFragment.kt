/*
 * Drives the caller's side of an outgoing one-to-one video call: it shows the callee's profile, a
 * local camera preview and animated waiting tips until the call is answered or hung up. The
 * inherited mode value picks one of two video engines. TRTC mode renders into a TXCloudVideoView
 * through the shared TrtcManager, and any other mode renders into a TextureView through a
 * ZegoRoomManager owned by this fragment. Camera state lives in an activity-scoped
 * VideoCallViewModel, whose LiveData also feeds the tips, the dots hint and pausing or resuming
 * the PlayerWrapper player. The preview follows the fragment lifecycle, starting in onResume and
 * stopping in onPause and on hang-up.
 */
package com.calridex.audiochat.onevone.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.player.PlayerWrapper
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.calridex.audiochat.onevone.models.Person
import com.calridex.audiochat.onevone.viewmodel.TrtcManager
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.calridex.audiochat.onevone.viewmodel.ZegoRoomManager
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.utils.DateUtils
import com.gyf.immersionbar.ImmersionBar
import com.tencent.rtmp.ui.TXCloudVideoView
import tv.zenlemex.core.util.ToastUtils

class VideoCallOutgoingFragment : CallUpFragment() {

    /**
     * Assigned only in Zego mode, and every use sits in a non-TRTC branch, so TRTC mode never
     * reads it.
     */
    private lateinit var zegoRoom: ZegoRoomManager
    /**
     * Lateinit and assigned in initData, so initData must run before initListener or any preview
     * or camera call, or the first access throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: VideoCallViewModel

    // RTC mode 1 renders through TRTC (TXCloudVideoView), any other mode through Zego (TextureView)
    private val isTrtcMode: Boolean
        get() = type == 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_call_outgoing
    }

    override fun initData() {
        super.initData()
        // Exactly one render surface stays visible so the engine in use draws into the only view
        // shown.
        if (isTrtcMode) {
            requireView().findViewById<TextureView>(R.id.textureViewLarge).visibility = View.GONE
            requireView().findViewById<TXCloudVideoView>(R.id.vCameraView).visibility = View.VISIBLE
            ChatCallManager.getInstance().resetViewModel()
        } else {
            requireView().findViewById<TextureView>(R.id.textureViewLarge).visibility = View.VISIBLE
            requireView().findViewById<TXCloudVideoView>(R.id.vCameraView).visibility = View.GONE
            zegoRoom = ZegoRoomManager()
            zegoRoom.enableCamera(true)
            zegoRoom.setFrontCamera(true)
        }

        // Scoped to the activity, so other fragments of the same activity see the camera flags set
        // here.
        viewModel = ViewModelProvider(requireActivity())[VideoCallViewModel::class.java]
        // Every call starts with the camera on and facing front; both engines are configured to
        // match these flags.
        viewModel.isCameraOn = true
        viewModel.setUsesFrontCamera(true)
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
        // Observed with the fragment as lifecycle owner, so updates stop once the fragment is
        // destroyed.
        viewModel.callConnected.observe(this, Observer<Boolean> {
            if (it) {
                PlayerWrapper.PlayerHelper.resume()
            } else {
                PlayerWrapper.PlayerHelper.pause()
            }
        })
        // The first reminder arrives while the container is still GONE, so it is revealed with the
        // new text and only the entrance plays; later reminders slide the old text out first.
        viewModel.remind.observe(this, Observer {
            if (view?.findViewById<LinearLayout>(R.id.vWaitTipsContainer)?.visibility == View.GONE) {
                view?.findViewById<LinearLayout>(R.id.vWaitTipsContainer)?.visibility = View.VISIBLE
                showWaitTips(false, it)
            } else {
                showWaitTips(true, it)
            }
        })
        viewModel.tip.observe(this, Observer {
            view?.findViewById<TextView>(R.id.tvHintTextDots)?.text = it
        })
    }

    /**
     * With immediate false the text is set at once and only the entrance runs (670 ms). With
     * immediate true the exit runs (330 ms), and its end listener swaps in the text and starts the
     * entrance, about 1 s in all.
     */
    fun showWaitTips(immediate: Boolean, tips: String) {
        if (!immediate) {
            view?.findViewById<TextView>(R.id.vWaitTipsContent)?.text = tips
        }
        val tipsContainer = view?.findViewById<LinearLayout>(R.id.vWaitTipsContainer)
        tipsContainer?.apply {
            val alphaInHolder =
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 1f)
            val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.1f, 1f)
            val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.1f, 1f)
            val rotationHolder = PropertyValuesHolder.ofFloat("rotation", 0f, -3f, 3f, 0f)
            // Offsets scale with the container's measured height; for a height of 80 px the tips
            // enter from 40 px above their place and leave 40 px below it.
            val slideInHolder =
                PropertyValuesHolder.ofFloat("translationY", measuredHeight / -2f, 0f, 0f)
            val slideOutHolder =
                PropertyValuesHolder.ofFloat("translationY", 0f, measuredHeight / 2f)
            val alphaOutHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)

            val firstAnim = ObjectAnimator.ofPropertyValuesHolder(
                this,
                alphaInHolder,
                scaleXHolder,
                scaleYHolder,
                rotationHolder,
                slideInHolder
            )
            firstAnim.interpolator = LinearInterpolator()
            firstAnim.duration = 670

            val secondAnim: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                slideOutHolder,
                alphaOutHolder
            )
            secondAnim.duration = 330
            // after the old tips slide out, swap the text and play the entrance animation
            secondAnim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    this@VideoCallOutgoingFragment.view?.findViewById<TextView>(R.id.vWaitTipsContent)?.text = tips
                    firstAnim?.start()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })

            // The entrance starts from its own first keyframes, so after an exit ends at alpha 0
            // and half a height down, the container snaps back to the start position.
            if (immediate) {
                secondAnim.start()
            } else {
                firstAnim.start()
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
     * Hanging up stops the camera straight away instead of waiting for onPause.
     */
    override fun refusePhone(cause: String?) {
        super.refusePhone(cause)
        stopPreview()
    }

    private fun startPreview() {
        Logger.d("呼出页面 开启预览")
        if (isTrtcMode) {
            // In TRTC mode the view's onResume comes before the engine is given it as the preview
            // target.
            requireView().findViewById<TXCloudVideoView>(R.id.vCameraView).onResume()
            TrtcManager.instance.startCameraPreview(
                viewModel.usesFrontCamera,
                requireView().findViewById<TXCloudVideoView>(R.id.vCameraView)
            )
        } else {
            // Reads the TextureView on each call, so the preview always targets the view currently
            // attached.
            zegoRoom.startPreview(requireView().findViewById<TextureView>(R.id.textureViewLarge))
        }
    }

    private fun stopPreview() {
        Logger.d("呼出页面 关闭预览")
        if (isTrtcMode) {
            requireView().findViewById<TXCloudVideoView>(R.id.vCameraView).onPause()
            TrtcManager.instance.stopCameraPreview()
        } else {
            zegoRoom.stopPreview()
        }
    }

    private fun switchCamera() {
        // The flag is flipped first, so both the engine and the toast get the new facing.
        viewModel.setUsesFrontCamera(!viewModel.usesFrontCamera)
        if (isTrtcMode) {
            TrtcManager.instance.switchCamera2(viewModel.usesFrontCamera)
        } else {
            zegoRoom.setFrontCamera(viewModel.usesFrontCamera)
        }
        if (viewModel.usesFrontCamera) {
            ToastUtils.showToast(R.string.turn_to_front_camera)
        } else {
            ToastUtils.showToast(R.string.turn_to_back_camera)
        }
    }

    private fun toggleCamera() {
        // The flag is flipped first; the icon, label, preview and cover below all read the new
        // value.
        viewModel.isCameraOn = !viewModel.isCameraOn
        if (isTrtcMode) {
            val renderView: TXCloudVideoView = requireView().findViewById(R.id.vCameraView)
            renderView.onPause()
        } else {
            zegoRoom.enableCamera(viewModel.isCameraOn)
        }
        ToastUtils.showToast(if (viewModel.isCameraOn) R.string.camera_opened else R.string.camera_closed)
        // The button shows the action still available: while the camera is on it offers closing
        // it, and while it is off it offers opening it.
        requireView().findViewById<ImageView>(R.id.ivCameraEnable).setBackgroundResource(if (viewModel.isCameraOn) R.drawable.btn_camera_close_selector else R.drawable.btn_camera_open_selector)
        requireView().findViewById<TextView>(R.id.tvCameraEnable).text = ToastUtils.getString(if (viewModel.isCameraOn) R.string.close_camera else R.string.open_camera)
        if (viewModel.isCameraOn) {
            startPreview()
        } else {
            stopPreview()
        }
        // The cover hides the preview area whenever the camera is off.
        setCoverVisible(!viewModel.isCameraOn)
    }

    private fun setCoverVisible(visible: Boolean) {
        requireView().findViewById<View>(R.id.coverBig).visibility = (if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Fills the callee card with nickname, avatar, age, constellation and gender badge.
     */
    public override fun showPerson(person: Person) {
        // Returns early when the view is gone or has no nickname field, so requireView below
        // cannot throw.
        if (null == view?.findViewById<TextView>(R.id.tvNickname)) {
            return
        }
        requireView().findViewById<TextView>(R.id.tvNickname).text = person.nickname
        ImageLoader.getInstance().loadImage(context, requireView().findViewById<ImageView>(R.id.ivAvatar), person.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default)
        ImageLoader.getInstance().loadImage(context, requireView().findViewById<AppCompatImageView>(R.id.vHead), person.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default)
        val bday: String? = person.birthday
        // A birthday of three dash-separated numeric parts, read as year, month and day, gives age
        // and constellation; a null or differently shaped value hides the constellation badge
        // instead.
        val strings: List<String>? = bday?.split("-")
        if (strings?.size == 3) {
            val yearNow: Int = DateUtils.getCurrentYear()
            // The age counts calendar years only; a year part 25 below the current year gives 25
            // whether or not the birthday has passed.
            val age: Int = yearNow - strings[0].toInt()
            // A negative age, from a future year, leaves the tvGender text unchanged.
            if (age >= 0) {
                requireView().findViewById<TextView>(R.id.tvGender).text = age.toString()
            }
            val constellation = DateUtils.getConstellation(strings[1].toInt(), strings[2].toInt())
            requireView().findViewById<TextView>(R.id.tvConstellation).setBackgroundResource(R.drawable.bg_user_constellation)
            requireView().findViewById<TextView>(R.id.tvConstellation).setText(constellation)
            requireView().findViewById<TextView>(R.id.tvConstellation).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvConstellation).visibility = View.GONE
        }
        val drawable = resources.getDrawable(if (person.isFemale) R.drawable.icon_girl_social else R.drawable.icon_boy_social)
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // intrinsic minimum size first; zero bounds would leave the icon invisible.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        requireView().findViewById<TextView>(R.id.tvGender).setCompoundDrawables(drawable, null, null, null)
        requireView().findViewById<TextView>(R.id.tvGender).setBackgroundResource(if (person.isFemale) R.drawable.bg_user_female else R.drawable.bg_user_male)
    }


    override fun isAutoPlayEnabled(): Boolean {
        return true
    }

    companion object {

        /**
         * rtcType is stored as the RTC mode. A value of 1 selects TRTC rendering, and any other value
         * selects Zego.
         */
        fun newInstance(uid: String, rtcType: Int): VideoCallOutgoingFragment {
            val fragment = VideoCallOutgoingFragment()
            val args = Bundle()
            // Arguments live in the fragment's Bundle, so the uid and mode survive when the system
            // recreates the fragment.
            args.putString(uidKey, uid)
            args.putInt(rtcModeKey, rtcType)
            fragment.arguments = args
            return fragment
        }
    }
}
