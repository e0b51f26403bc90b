/*
 * Runs the incoming one-to-one audio call screen. initManagers creates a player for the bundled
 * ringtone and a phone-call monitor that refuses this call when a regular phone call starts. The
 * peer uid and price come from arguments, and initPresenterAndPlayCall builds IncomingPresenter
 * from that uid. Tapping pickup checks a non-female user's coins against the price, then asks for
 * RECORD_AUDIO; a grant accepts through the presenter, and a denial refuses or offers the settings
 * page, whose return runs the check again. onDestroy stops the monitor and releases the player.
 */
package com.calridex.audiochat.onevone.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.lormedex.calridex.common.PhoneCallListener
import com.lormedex.calridex.common.PhoneCallMonitor
import com.lormedex.calridex.common.Utils2
import com.lormedex.calridex.common.player.PlayerPool
import com.lormedex.calridex.common.player.PlayerWrapper
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.contract.CallContract
import com.calridex.audiochat.onevone.presenter.IncomingPresenter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.zenlemex.chatpay.common.ui.RechargeDialogManager
import com.yanzhenjie.permission.AndPermission

import kotlinx.android.synthetic.main.fragment_incoming.*

import tv.zenlemex.core.util.ToastUtils

open class IncomingFragment : BaseKotlinFragment(), View.OnClickListener, CallContract.View {

    companion object {
        const val REQUEST_CODE_PERMISSION = 0xaa

        /**
         * Only uid and price are stored, so callType reads as 0 unless the mode key is added to
         * the arguments elsewhere.
         */
        fun newInstance(uid: String, price: Long): IncomingFragment {
            return IncomingFragment().apply {
                arguments = Bundle().apply {
                    putString(uidKey, uid)
                    putLong(priceKey, price)
                }
            }
        }
    }

    /**
     * Assigned in initManagers; onDestroy uses it, so reaching onDestroy before initManagers would
     * throw UninitializedPropertyAccessException.
     */
    protected lateinit var playManager: PlayerWrapper

    /**
     * While null, acceptCall and refusePhone do nothing.
     */
    private var peerUid: String? = null

    private var presenter: CallContract.Presenter? = null
    private lateinit var phoneStateObserver: PhoneCallMonitor
    open var callType: Int = 0
    open var callPrice: Long = 0

    override fun initManagers() {
        playManager = PlayerPool.createPlayer(mActivity.applicationContext)
        // Refuses with "phone" as the reason, so the presenter gets a different reason than from
        // the hang-up button, which passes null.
        phoneStateObserver = PhoneCallMonitor(object : PhoneCallListener {
            override fun onCallStarted() {
                ToastUtils.showToast(R.string.break_by_phonecall)
                refusePhone("phone")
            }
        })
        phoneStateObserver.start()
    }

    override fun bindClickListeners() {
        vPickup.setOnClickListener(this)
        ivPickup.setOnClickListener(this)
        ivHandUp.setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // These are read before the superclass call, so the fields are already set for any setup
        // the base class runs there; a missing price reads as 0 and a missing mode as 0.
        arguments?.apply {
            peerUid = getString(uidKey)
            callPrice = getLong(priceKey)
            callType = getInt(rtcModeKey, 0)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Subclasses can override this; the result goes only to the presenter constructor.
     */
    open fun isAutoPlayEnabled(): Boolean {
        return false
    }

    override fun initPresenterAndPlayCall(savedInstanceState: Bundle?) {
        presenter = IncomingPresenter(this, peerUid, isAutoPlayEnabled())
        playManager.setScaleMode(true)
        // Only non-female users see a price label. A price of 30 formats call_handup_male with 30,
        // while a price of 0 or less shows the free-answer text.
        if (!UserInfoConfig.getInstance().isFemale) {
            if (callPrice > 0) {
                ivPickup.text = getString(R.string.call_handup_male, callPrice)
            } else {
                ivPickup.text = getString(R.string.call_answer_free)
            }
        }
        PlayerWrapper.setAudioMode(0)
        playManager.load(Utils2.getAssetFile(R.raw.call_coming, "call_coming.mp3"))
    }

    override fun getLayoutId(): Int = R.layout.fragment_incoming

    override fun onFirstShow() {}

    override fun onClick(v: View?) {
        // Drops a tap that quickly follows another, so accept or refuse is not sent twice.
        if (ToastUtils.isFastDoubleClick()) {
            return
        }
        when (v!!.id) {
            R.id.ivHandUp -> refusePhone()

            R.id.ivPickup, R.id.vPickup -> {
                //金币不足时引导充值
                if (UserInfoConfig.getInstance().isFemale.not() && callPrice > 0) {
                    // A coin string that is not a number counts as 0. With coin "20" and price 30,
                    // 20 < 30, so the recharge dialog opens and no permission is requested.
                    val coin = try {
                        UserInfoConfig.getInstance().coin.toLongOrNull() ?: 0L
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0L
                    }
                    if (coin < callPrice) {
                        // If the host is not a BaseMFragmentActivity, no dialog is shown, but the
                        // method still returns without answering.
                        val activity = mActivity as? BaseMFragmentActivity
                        if (activity != null) {
                            RechargeDialogManager().observeRechargeList(activity, 2)
                        }
                        return
                    }
                }
                requestAudioPermission()
            }

            else -> {
            }
        }
    }

    private fun requestAudioPermission() {
        AndPermission
                .with(mActivity)
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .rationale { _, _, executor -> executor.execute() }
                .onGranted {
                    acceptCall()
                }
                .onDenied {
                    // Permanently denied leads to the settings dialog; an ordinary denial refuses
                    // the call at once.
                    if (AndPermission.hasAlwaysDeniedPermission(context, it)) {
                        // 这些权限被用户总是拒绝。
                        showAudioPermissionDialog()
                    } else {
                        // 可以通知用户录音权限已禁止，无法完成音频通话功能。
                        refusePhone()
                    }
                }
                .start()
    }

    fun openPermissionSettings() {
        AndPermission.with(mActivity)
                .runtime()
                .setting()
                .onComeback { onActivityResult(REQUEST_CODE_PERMISSION, 0, null) }
                .start()
    }

    private fun showAudioPermissionDialog() {
        //封装dialog判断用户是否点击拒绝
        MessageDialog2.Builder(mActivity)
                .setCancelableOnTouchOutside(false)
                .setMessage(R.string.no_audio_permission)
                .setPositiveText(R.string.go_to_settings)
                .setPositiveListener({ v ->
                    openPermissionSettings()
                })
                .setNegativeListener({ view ->
                    refusePhone()
                })
                .create()
                .show()
    }

    fun acceptCall() {
        peerUid?.apply {
            // presenter is set in initPresenterAndPlayCall; calling before that throws a
            // NullPointerException.
            presenter!!.accept(this)
        }
    }

    fun refusePhone(by: String? = null) {
        peerUid?.apply {
            presenter!!.refuse(this, by)
        }
    }

    override fun onCallAccepted(uid: String) {
    }

    override fun onCallRefused(uid: String) {
    }

    override fun finishCall() {
        activity?.finish()
    }

    override fun finishCallWithMessage(msg: String) {
        ToastUtils.showMessage(msg)
        activity?.finish()
    }


    /**
     * Subclasses that override self must return an object that is a LifecycleOwner, or this cast
     * throws.
     */
    override fun getLifecycleOwner() = self() as LifecycleOwner

    override fun onDestroy() {
        super.onDestroy()
        phoneStateObserver.stop()
        playManager.stop()
        playManager.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    open fun showCallerInfo(userName: String, headPic: String) {
        if (tvName == null) {
            return
        }
        // Runs only when tvName is found, so the avatar is not loaded after the view is gone.
        ImageLoader.getInstance().loadImage(mActivity.applicationContext, civHead, headPic)
        tvName?.apply { this.text = userName }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only REQUEST_CODE_PERMISSION is handled, and the superclass is not called, so other
        // request codes are ignored here. The check either accepts or asks for the permission
        // again.
        when (requestCode) {
            REQUEST_CODE_PERMISSION -> {
                // 权限设置页返回，需要再次申请录音权限。
                if (AndPermission.hasPermissions(mActivity, Manifest.permission.RECORD_AUDIO)) {
                    acceptCall()
                } else {
                    requestAudioPermission()
                }
            }
        }

    }

    open fun self(): IncomingFragment {
        return this
    }

}
