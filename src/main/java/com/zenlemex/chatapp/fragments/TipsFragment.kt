/*
 * Shows at most one tip banner inside a shared container, picked by priority: auto-pickup, then
 * missing location permission, then the age banner, then real-name auth. showTips runs on every
 * resume and on each of four EventBus events, so a change in config or permission picks the banner
 * again. Each banner's button starts its own action: turning auto-pickup on through the view
 * model, a location permission request, a birthday picker whose saved result clears the age
 * banner, or the verification screen. EventBus registration begins in initData and ends in
 * onDestroy.
 */
package com.zenlemex.chatapp.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.core.content.PermissionChecker
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider

import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.DateUtils
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.common.ChatNotificationHelper
import com.zenlemex.chatapp.friends.fragments.HomeTopViewModel
import com.zenlemex.chatapp.event.AutoPickupSwitchEvent
import com.zenlemex.chatapp.mine.SocialRepository
import com.zenlemex.chatapp.mine.edituser.ui.RealVerifyActivity
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent
import com.zenlemex.login.dialog.BirthdayPickerDialog
import com.zenlemex.login.model.MFConfig
import com.uber.autodispose.android.lifecycle.autoDispose
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import kotlinx.android.synthetic.main.fragment_tips.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.zenlemex.core.util.ToastUtils

/**
 * userFlag only picks which background drawable the visible banner gets, and isUser exposes it to
 * callers.
 */
class TipsFragment(private val userFlag: Boolean = false) : BaseKotlinFragment() {

    companion object {
        fun newInstance(isUser: Boolean = false): TipsFragment {
            return TipsFragment(isUser)
        }
    }


    private val viewmodel: HomeTopViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(HomeTopViewModel::class.java)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_tips
    }

    /**
     * The isRegistered check keeps a second initData call from registering twice, which EventBus
     * rejects.
     */
    override fun initData() {
        super.initData()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        showTips()
    }

    override fun initListeners() {
        tvAutoPickup2.setOnClickListener {
            if (ToastUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Changing the switch feeds pickupSwitch, whose observer below posts
            // AutoPickupSwitchEvent, and that event makes showTips run again.
            viewmodel.updatePickupSwitch(true)
        }
        tvDetail.setOnClickListener {
            if (ToastUtils.isFastClick()) {
                return@setOnClickListener
            }
            val webUrl = WebConstants.getFullWebMDomain(WebConstants.MAKE_MONEY_INSTRUCTIONS)
            UrlActivity.start(mActivity, webUrl)

        }
        vLocationOp.setOnClickListener {
            if (ToastUtils.isFastClick()) {
                return@setOnClickListener
            }
            // PermissionRationale resumes the request without showing anything. On denial, a
            // dialog built from the notification_tip_2 string is shown instead of the location
            // banner being hidden.
            AndPermission.with(mActivity)
                .runtime()
                .permission(*Permission.Group.LOCATION)
                .onGranted {
                    // 去掉位置信息没有开启的提示
                    tvLocTips.visibility = View.GONE
                }
                .onDenied {
                    showNotificationDialog()
                }
                .rationale(PermissionRationale)
                .start()

        }
        vAgeOp.setOnClickListener {
            if (ToastUtils.isFastClick()) {
                return@setOnClickListener
            }
            showBirthdayPicker()
        }
        vAuthOp.setOnClickListener {
            RealVerifyActivity.start(activity)
        }
        // The observer is tied to this fragment's lifecycle, not the view's, and every emitted
        // value triggers a refresh.
        viewmodel.pickupSwitch.observe(this) {
            postRefreshEvent(it)
        }
    }

    /**
     * The posted event is also received by this fragment's own subscriber, so the refresh runs
     * through onMainEvent rather than calling showTips directly.
     */
    private fun postRefreshEvent(refresh: Boolean) {
        //刷新tips
        EventBus.getDefault().post(AutoPickupSwitchEvent())
    }

    private fun showBirthdayPicker() {
        MobclickAgent.onEvent(ToastUtils.getContext(), "clickBirthday")
        val birthday = UserInfoConfig.getInstance().birthday
        BirthdayPickerDialog(mActivity, birthday).apply {
            this.showWithRange(
                DateUtils.getYearsAgoTime(18),
                DateUtils.getYearsAgoTime(81) + 1
            ).setOnDismissListener {
                // Dismissing with no date picked leaves the profile untouched.
                if (TextUtils.isEmpty(this.getSelectedDate())) {
                    return@setOnDismissListener
                }else{
                    updateProfile(this.getSelectedDate()!!)
                }
            }
        }

    }

    private fun updateProfile(birthday: String) {
        val uerInfo = UserInfoConfig.getInstance()
        // The current nickname and sex are sent back unchanged with the new birthday. The request
        // is disposed on ON_DESTROY, and a result reaching SocialEditConsumer hides the age banner
        // and triggers showTips through AgeBannerHiddenEvent.
        SocialRepository.getInstance()
            .updateUserInfo(uerInfo.nickname, uerInfo.sex, null, birthday, null, true)
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(SocialEditConsumer)
    }


    fun showTips() {
        Log.d(TAG, "showTipsIfNeed() called")
        // The first true check wins. For example, a female user with autoGreet -1 outside check
        // mode sees only the auto-pickup tip, even if location is also denied.
        when {
            isAutoPickupTipNeeded() -> showView2(rlAutoPickup)
            isLocationPermissionMissing() -> showView2(vLocationTipsParent)
            shouldShowAgeBanner() -> showView2(vAgeTipsParent)
            isAuthTipNeeded() -> showView2(vAuthTipsParent)
            else -> showView2(null)
        }
    }

    private fun isAutoPickupTipNeeded(): Boolean {
        // autoGreet equal to -1 is the only value that triggers this tip.
        return UserInfoConfig.getInstance().isFemale()
                && UserInfoConfig.getInstance().autoGreet == -1
                && !AppConfig.getInstance().isCheckMode
    }

    private fun isLocationPermissionMissing(): Boolean {
        return PermissionChecker.checkPermission(
            mActivity,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Process.myPid(),
            Process.myUid(),
            mActivity.packageName
        ) != PackageManager.PERMISSION_GRANTED
    }

    private fun shouldShowAgeBanner(): Boolean {
        return MFConfig.getInstance().showAgeBanner
    }

    private fun isAuthTipNeeded(): Boolean {
        // Any isTPAuth value other than 1 or 2 counts as unverified.
        return UserInfoConfig.getInstance().isFemale()
                && UserInfoConfig.getInstance().isTPAuth != 1
                && UserInfoConfig.getInstance().isTPAuth != 2
                && !AppConfig.getInstance().isCheckMode
    }

    /**
     * A null target hides the whole container. Otherwise only the child identical to target stays
     * visible, so a target that is not a direct child of vTipsContainer leaves the container shown
     * but empty.
     */
    private fun showView2(target: View?) {
        Log.d(
            TAG,
            "showView() called with: target = $target vTipsContainer:${vTipsContainer}"
        )
        // The background is applied before the visibility changes, so the tip already has the
        // drawable for the current userFlag when it appears.
        target?.setBackgroundResource(
            if (userFlag) R.drawable.bg_location_tips2 else R.drawable.bg_location_tips
        )
        vTipsContainer?.visibility = if (target == null) View.GONE else View.VISIBLE
        vTipsContainer?.let {
            for (i in 0 until it.childCount) {
                val tempChild = it.getChildAt(i)
                tempChild.visibility = if (tempChild == target)
                    View.VISIBLE
                else
                    View.GONE
            }
        }
    }

    private fun showNotificationDialog() {
        val list = arrayListOf<String>()
        list.add(ToastUtils.getString(R.string.notification_tip_2))
        ChatNotificationHelper.showPermissionDialog(mActivity, list)
    }

    /**
     * The auto-pickup tip is left out here; callers query it separately through canShowAutoPickup.
     */
    fun hasAnyTip(): Boolean {
        return shouldShowAgeBanner()
                || isLocationPermissionMissing()
                || isAuthTipNeeded()
    }

    fun canShowAutoPickup(): Boolean {
        return isAutoPickupTipNeeded()
    }

    fun isUser(): Boolean {
        return userFlag
    }

    /**
     * The four subscribers below all just rerun showTips on the main thread, so any of these
     * events picks the banner again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: com.lormedex.calridex.call.AgeBannerHiddenEvent) {
        showTips()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: com.lormedex.calridex.call.RefreshTipsEvent) {
        showTips()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: AutoPickupSwitchEvent) {
        showTips()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(configSuccessEvent: LoadMFConfigSuccessEvent) {
        showTips()
    }


    /**
     * Unregistering here rather than in onDestroyView keeps events flowing for as long as the
     * fragment object lives.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
