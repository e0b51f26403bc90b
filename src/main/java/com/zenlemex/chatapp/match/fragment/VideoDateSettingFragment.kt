/*
 * Builds the video date settings screen: taps on its rows toggle video dating and speed dating
 * through two view models, open web pages or settings screens, or pick a per-minute price. The
 * view models' LiveData drive the switch states and the price label, so a switch shows the value
 * reported back rather than the tapped state. Error codes from either view model go to one shared
 * handler that shows a guide dialog whose positive button opens the matching screen. Price changes
 * go straight to SettingRepository and, on success, update both the label and UserInfoConfig.
 */
package com.zenlemex.chatapp.match.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.ext.dpToPx
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.ui.dialog.MessageDialog
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.common.OptionPickerDialog
import com.zenlemex.chatapp.match.VideoDateSettingViewModel
import com.zenlemex.chatapp.match.VideoDateViewModel
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity
import com.zenlemex.chatapp.match.widget.VideoSpeedDatingDialog
import com.zenlemex.chatapp.mine.SettingRepository
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity
import com.zenlemex.chatapp.mine.setting.ChargeSettingActivity
import com.zenlemex.chatapp.mine.setting.SenseBeautySettingsActivity
import com.zenlemex.chatapp.widgets.WheelView
import com.zenlemex.login.model.MFConfig
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.fragment_video_date_setting.*
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.ToastUtils
import com.fourwy.mlynf.R

/**
 * 视频约会设置页面
 */
class VideoDateSettingFragment : BaseKotlinFragment() {

    /**
     * Both view models are scoped to this fragment and built on first access, whether that comes
     * from a listener, an observer or lazyLoad.
     */
    private val videoDateViewModel: VideoDateViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
                .get(VideoDateViewModel::class.java)
    }
    private val videoDateSettingViewModel: VideoDateSettingViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
                .get(VideoDateSettingViewModel::class.java)
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Fetches the setting whose observer in initListeners fills the price label.
        videoDateSettingViewModel.loadSetting()
    }

    override fun initView() {
        super.initView()
        //隐藏美肤设置项
        vBeautySettingsParent.visibility = View.GONE
    }

    override fun initListeners() {
        super.initListeners()
        vVideoDateTitle.setOnClickListener {
            // Ignores rapid repeated taps.
            if (ToastUtils.isFastDoubleClick()) return@setOnClickListener
            val hitUrl = WebConstants.getFullWebMDomain(WebConstants.WEB_VIDEO_DATE)
            UrlActivity.start(requireContext(), hitUrl)
        }
        vVideoDateStatusSwitcherParent.setOnClickListener {
            if (Utils.isFastDoubleClick()) return@setOnClickListener
            // Requests the opposite of the current switch state; the switch itself only changes
            // when videoDateOpen emits, so a request that never succeeds leaves it as it was.
            videoDateSettingViewModel.switchVideoDate2(!vVideoDateStatusSwitcher.isChecked)
        }
        vVideoSpeedDateStatusSwitcherParent.setOnClickListener {
            if (Utils.isFastDoubleClick()) return@setOnClickListener
            videoDateViewModel.toggleSpeedDating()
        }
        vVideoDatePriceParent.setOnClickListener {
            val feeConfig = MFConfig.getInstance().feeConfig
            // Opens the picker only when a non-empty video fee list exists; otherwise the tap does
            // nothing.
            if (feeConfig != null && feeConfig.video != null && feeConfig.video.size > 0) {
                showPricePicker()
            }
        }
        vBeautySettingsParent.setOnClickListener {
            if (Utils.isFastDoubleClick()) return@setOnClickListener
            openBeautySettings()
        }
        vVideoSettingParent.setOnClickListener {
            VideoDateSettingActivity.launch(requireContext())
        }
        vAccessNotify.setOnClickListener {
            // Opens the web page through the router path, passing the full URL as extra_url.
            ARouter.getInstance()
                    .build("/chat/UrlActivity")
                    .withString("extra_url", WebConstants.getFullWebMDomain(WebConstants.WEB_ACCESS_NOTIFICATION))
                    .navigation()
        }
        vVideoSpeedDateTitle.setOnClickListener {
            if (ToastUtils.isFastDoubleClick()) return@setOnClickListener
            VideoSpeedDatingDialog(requireContext()).show()
        }
        videoDateSettingViewModel.setting.observe(this) {
            // Shows the setting's video_fee formatted by the video_data_price string resource.
            vVideoDatePrice.text = ToastUtils.getString(R.string.video_data_price, it.video_fee)
        }
        //观察视频约会开关状态
        videoDateSettingViewModel.videoDateOpen.observe(this) {
            vVideoDateStatusSwitcher.isChecked = it
        }
        videoDateSettingViewModel.videoDateOpen.observe(this) {
            vVideoDateStatusSwitcher.isChecked = it
        }
        videoDateViewModel.switchStatus.observe(this) {
            // Checked only when the status is exactly 1; null or any other value unchecks it.
            vVideoSpeedDateStatusSwitcher.isChecked = it != null && it == 1
        }
        videoDateViewModel.errorCode.observe(this) {
            // Null codes from this view model are skipped, while the other view model's codes are
            // passed on as they are.
            handleErrorCode(it ?: return@observe)
        }
        videoDateSettingViewModel.errorCode.observe(this) {
            handleErrorCode(it)
        }
    }

    /**
     * 根据错误码弹出引导对话框（共用）
     */
    private fun handleErrorCode(code: Int) {
        var message = ""
        var positiveText = ""
        // Each known code sets the message and button text here, and the same code picks the
        // destination in the positive listener, so adding a code means editing both whens. Any
        // other code keeps both texts as initialized and its positive click opens nothing.
        when (code) {
            50202 -> {
                message = getString(R.string.audit_avatar_before_operate1)
                positiveText = getString(R.string.upload_now)
            }
            50213 -> {
                message = getString(R.string.open_video_call_before_operate)
                positiveText = getString(R.string.go_open)
            }
            50214 -> {
                message = getString(R.string.real_auth_before_operate)
                positiveText = getString(R.string.go_person_auth)
            }
            50215 -> {
                message = getString(R.string.video_pass_before_operate)
                positiveText = getString(R.string.upload_now)
            }
        }
        // Closes itself on a button press and ignores outside touches, so the user must choose
        // give-up or the action.
        MessageDialog2.Builder(requireContext())
                .setMessage(message)
                .setNegativeText(R.string.give_up)
                .setPositiveText(positiveText)
                .setAutoClose(true)
                .setCancelableOnTouchOutside(false)
                .setPositiveListener {
                    when (code) {
                        50202 -> EditUserInfoActivity.start(mActivity)
                        50213 -> startActivity(Intent(requireContext(), ChargeSettingActivity::class.java))
                        50214 -> ARouter.getInstance().build("/chat/RealVerifyActivity").navigation()
                        50215 -> VideoDateSettingActivity.launch(mActivity)
                    }
                }
                .create()
                .show()
    }

    /**
     * 展示金币价格选择框
     */
    fun showPricePicker() {
        // Marks the current price in the wheel: for video [0, 10, 20] and voicePrice 10,
        // selectedIndex becomes 1 and the labels read 免费, 10金币/分钟, 20金币/分钟. If no value matches,
        // the wheel starts at index 0.
        var selectedIndex = 0
        val feeConfig = MFConfig.getInstance().feeConfig
        feeConfig?.let {
            val video = it.video
            val strings = ArrayList<String>()
            for (value in video) {
                if (UserInfoConfig.getInstance().voicePrice == value) {
                    // indexOf returns the first match, so a price listed twice selects its first
                    // position.
                    selectedIndex = feeConfig.video.indexOf(value)
                }
                strings.add(if (value == 0) "免费" else "$value" + "金币/分钟")
            }
            // 弹出价格选择
            val pickDialog = OptionPickerDialog.WheelPickerBuilder(requireContext())
                    .setHeight(253.dpToPx)
                    .setItems(strings)
                    .setSelectedIndex(selectedIndex)
                    .setOnItemSelectedListener(object : WheelView.OnItemSelectedListener() {
                        override fun onItemSelected(selectedIndex: Int, item: String?) {
                            // This selectedIndex shadows the outer one and indexes the same video
                            // list the labels were built from, so the chosen label and the saved
                            // price line up.
                            updateVideoPrice(it.video[selectedIndex])
                        }
                    })
                    .build()
            pickDialog.show()
        }
    }

    /**
     * Saves the price remotely; nothing local changes until the server answers.
     */
    fun updateVideoPrice(price: Int) {
        // The subscription is disposed at ON_DESTROY, so a response arriving after that is not
        // delivered.
        SettingRepository.getInstance()
                .updateVideoPrice(price)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<ApiResponse<*>>() {
                    // Only success is handled here; errors are left to BaseObserver. The label
                    // uses the same format as the picker, and UserInfoConfig receives the price as
                    // its last charge setting argument with the others passed as null.
                    override fun onNext(data: ApiResponse<*>) {
                        ToastUtils.showToast("设置成功")
                        vVideoDatePrice.setText(if (price == 0) "免费" else "$price" + "金币/分钟")
                        UserInfoConfig.getInstance().updateChargeSetting(null, null, null, null, price)
                    }
                })
    }

    fun openBeautySettings() {
        // When a call is connected, takeIf yields the manager, a toast is shown and the function
        // returns; otherwise it yields null and the elvis branch asks for the camera permission.
        ChatCallManager.getInstance().takeIf { it.isConnected }?.run {
            ToastUtils.showToast(getString(R.string.tips_not_allow_beauty_settings_on_Calling))
            return
        } ?: run {
            //检查摄像头权限
            AndPermission.with(mActivity)
                    .runtime()
                    .permission(Manifest.permission.CAMERA)
                    .onGranted {
                        val permissions = it as List<String>
                        // Launches beauty settings only if the granted list includes the camera;
                        // otherwise the rationale is shown, as on denial.
                        if (permissions.contains(Manifest.permission.CAMERA)) {
                            SenseBeautySettingsActivity.launch(requireContext())
                        } else {
                            showCameraRationale(requireActivity())
                        }
                    }.onDenied {
                        showCameraRationale(requireActivity())
                    }.start()
        }
    }

    /**
     * Shows a single-button dialog explaining that beauty settings need the camera.
     */
    fun showCameraRationale(activity: Activity) {
        //无权限，弹出提示窗
        MessageDialog.Builder(activity)
                .setMessageRes(R.string.request_camera_permission_for_beauty_settings)
                .setSinglePositiveButton(true)
                .build()
                .show()
    }

    /**
     * Supplies the layout whose views the synthetic import binds by id.
     */
    override fun getLayoutId() = R.layout.fragment_video_date_setting
}
