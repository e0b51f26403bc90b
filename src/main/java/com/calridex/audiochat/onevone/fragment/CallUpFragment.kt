/*
 * Runs the outgoing one-to-one call screen: it reads the target uid and mode from its arguments or
 * saved state, then creates a presenter that places the call and loads a waiting tone into a
 * player. initData creates that player and starts a phone-call monitor, and onDestroy releases
 * both. A hang-up click, an incoming phone call and a presenter timeout each call refusePhone.
 * That method asks the presenter to refuse the call and closes the activity only when the network
 * is unavailable.
 */
package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.lormedex.calridex.common.PhoneCallListener
import com.lormedex.calridex.common.PhoneCallMonitor
import com.lormedex.calridex.common.Utils2
import com.lormedex.calridex.common.player.PlayerPool
import com.lormedex.calridex.common.player.PlayerWrapper
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.contract.CallUpContract
import com.calridex.audiochat.onevone.models.Person
import com.calridex.audiochat.onevone.presenter.CallUpPresenter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.synthetic.main.fragment_call_up.*
import tv.zenlemex.core.util.NetworkUtils
import tv.zenlemex.core.util.ToastUtils

open class CallUpFragment : BaseKotlinFragment(), View.OnClickListener, CallUpContract.CallUpView {

    /**
     * When null, startCallUp places no call and refusePhone never reaches the presenter.
     */
    private var mUid: String? = null
    /**
     * Assigned only in startCallUp, so a refusal before that only checks the network.
     */
    private var mCallUpApi: CallUpContract.CallUpPresenterApi? = null

    open var type: Int = 0

    protected lateinit var playManager: PlayerWrapper
    private lateinit var phoneStateObserver: PhoneCallMonitor

    override val lifecycleOwner: LifecycleOwner
        get() = fragment

    open fun isAutoPlayEnabled(): Boolean {
        return false
    }

    override fun lazyLoad() {

    }

    open val fragment: CallUpFragment
        get() = this@CallUpFragment

    /**
     * State is restored before super.onCreate. onViewCreated later overwrites both fields whenever
     * arguments exist, so arguments take precedence.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            mUid = savedInstanceState.getString(uidKey)
            type = savedInstanceState.getInt(rtcModeKey, 0)
        }
        super.onCreate(savedInstanceState)

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_call_up
    }

    /**
     * Both lateinit fields are used by onDestroy, so this must run before the fragment is
     * destroyed.
     */
    override fun initData() {
        /** 音乐**/
        playManager = PlayerPool.createPlayer(mActivity.applicationContext)
        /**来电监听 **/
        phoneStateObserver = PhoneCallMonitor(object : PhoneCallListener {
            override fun onCallStarted() {
                ToastUtils.showToastById(R.string.break_by_phonecall)
                // The cause "phone" tells the presenter that a phone call interrupted this call.
                refusePhone("phone")
            }
        })
        phoneStateObserver.start()

    }

    override fun initListener() {
        btnCallHangup.setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = arguments
        if (args != null) {
            mUid = args.getString(uidKey)
            // A missing mode key reads as 0, which replaces any restored type.
            type = args.getInt(rtcModeKey)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun startCallUp(bundle: Bundle?) {
        mCallUpApi = CallUpPresenter(this,
                isAutoPlayEnabled())
        // Only this call needs the concrete presenter type, hence the cast.
        mUid?.let {
            (mCallUpApi as CallUpPresenter).callUp(it)
        }
        // 音乐播放
        PlayerWrapper.PlayerHelper.setPlayMode(0)
        playManager.setScaleMode(true)
        val callWaiting = Utils2.getAssetFile(R.raw.call_wating, "call_wating.mp3")
        playManager.load(callWaiting)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.btnCallHangup) { //挂断
            refusePhone()
        }
    }

    /**
     * Posting to handler keeps the toast and refusal off the caller's thread.
     */
    override fun onTimeout() {
        handler.post {
            ToastUtils.showToastById(R.string.callup_timeout)
            refusePhone("timeout")
        }
    }

    /**
     * cause is null for a user hang-up, "phone" for an incoming call and "timeout" after a
     * timeout.
     */
    open fun refusePhone(cause: String? = null) {
        mUid?.let {
            mCallUpApi?.refuseCall(it, cause)
        }
        // 如果此时已经断网, 那么直接挂断后, 返回不再进行等待
        if (!NetworkUtils.isNetworkAvailable(ToastUtils.getContext()))
            activity?.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        playManager.release()
        phoneStateObserver.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(msg: String) {
        ToastUtils.showToast(msg)
        activity?.finish()
    }

    open fun showPerson(person: Person) {
        //昵称
        tvName ?: return
        //头像
        ImageLoader.getInstance().loadImage(mActivity.applicationContext, civHead, person.headPic)
        tvName.text = person.nickname

    }

    companion object {

        /**
         * Only the uid is set, so type reads as 0 in onViewCreated.
         */
        fun newInstance(uid: String): CallUpFragment {
            val args = Bundle()
            args.putString(uidKey, uid)
            val fragment = CallUpFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

}
