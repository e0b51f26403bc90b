/*
 * Drives the screen of a one-to-one call in progress. newInstance packs the call details into
 * arguments, and onViewCreated unpacks them into fields. initData, initView and initContent then
 * register the listeners, bind the buttons and start the call through a presenter. From then on,
 * the view model, ChatCallManager callbacks, an EventBus event and a phone-state monitor feed the
 * screen with its state. Delayed work goes through the base handler, which onDestroyView clears.
 * onDestroy undoes each registration and releases the shared ChatCallManager.
 */
package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lormedex.calridex.call.MinimizeCallEvent
import com.lormedex.calridex.common.PhoneCallListener
import com.lormedex.calridex.common.PhoneCallMonitor
import com.lormedex.calridex.util.text.StringUtils
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.calridex.audiochat.onevone.contract.CallViewContract
import com.calridex.audiochat.onevone.presenter.CallingPresenter
import com.calridex.audiochat.onevone.view.CallRemindMarquee
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.ui.widget.MarqueeTextView
import com.gj.basemodule.websocket.service.GPushManager
import com.zenlemex.chatpay.common.ui.RechargeDialogManager
import com.zenlemex.login.model.MFConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.ToastUtils

open class CallingFragment : BaseKotlinFragment() ,
    View.OnClickListener,CallViewContract.CallView, ChatCallManager.CallListener {

    companion object {
        /**
         * Each key must match the one onViewCreated reads it back from: callType goes under
         * roomIdKey, roomId under startTimeKey, isFromRoom under isFromKey (read back into
         * isVideoCall) and source under rtcModeKey. The `!!` on callType, roomId and isFromRoom
         * throws NullPointerException if any of them is null.
         */
        fun newInstance(targetUid: String, nickname:String?, avatarUrl:String?, callType:Int?, roomId:Long?, isFromRoom:Boolean?, source:Int):CallingFragment {
            val frag = CallingFragment()
            val bundle = Bundle()
            bundle.putString(uidKey,targetUid)
            bundle.putString(userNameKey,nickname)
            bundle.putString(headPicKey,avatarUrl)
            bundle.putInt(roomIdKey,callType!!)
            bundle.putLong(startTimeKey,roomId!!)
            bundle.putBoolean(isFromKey,isFromRoom!!)
            bundle.putInt(rtcModeKey,source)
            frag.arguments = bundle
            return frag
        }
        /**
         * No nickname, avatar or source is stored, so the caller info stays hidden and source
         * reads back as its default 0. The three nullable parameters must be non-null, or `!!`
         * throws.
         */
        fun newInstance(targetUid: String, callType:Int?, roomId:Long?, isVideoCall:Boolean?):CallingFragment {
            val frag = CallingFragment()
            val bundle = Bundle()
            bundle.putString(uidKey,targetUid)
            bundle.putInt(roomIdKey,callType!!)
            bundle.putLong(startTimeKey,roomId!!)
            bundle.putBoolean(isFromKey,isVideoCall!!)
            frag.arguments = bundle
            return frag
        }
    }

    protected lateinit var viewModel: VideoCallViewModel
    protected var targetUid: String? = null
    private var nickname: String? = null
    private var avatarUrl: String? = null
    private var callType: Int? = null
    private var roomId: Long? = null
    open var source:Int = 0

    private lateinit var rechargeHelper: RechargeDialogManager
    private lateinit var phoneStateObserver: PhoneCallMonitor
    private var presenter: CallViewContract.CallPresenter? = null
    private lateinit var videoCallAnimHelper: CallRemindMarquee

    /**
     * Defaults to false and is overwritten from isFromKey, so by the time it reaches initCall it
     * is null only if the fragment has no arguments.
     */
    private var  isVideoCall: Boolean? = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_audio_calling
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, which Android calls before onViewCreated and any view setup.
        GPushManager.getInstance().setSecure(true)
    }

    override fun initData() {

        // The check stops a second registration, which EventBus rejects with an exception if this
        // subscriber is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Scoped to the host activity, so every fragment of that activity shares this view model
        // and its statusText and remoteVideo.
        viewModel = ViewModelProvider(requireActivity()).get(VideoCallViewModel::class.java)
        rechargeHelper = RechargeDialogManager()
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // An incoming phone call shows a toast and hangs up with reason "phone"; the monitor is
        // stopped in onDestroy.
        phoneStateObserver = PhoneCallMonitor(object : PhoneCallListener {
            override fun onCallStarted() {
                ToastUtils.showToastRes(R.string.break_by_phonecall)
                handUp("phone")
            }
        })
        phoneStateObserver.start()

        videoCallAnimHelper = CallRemindMarquee()
        showMarqueeText()
    }

    // Shows the status text and the configured call reminders in a marquee after a delay
    private fun showMarqueeText() {
        // The list starts with statusText, if it is non-null, followed by every configured
        // reminder. For example, a status text plus two reminders gives three marquee items. If
        // the list is empty, nothing is posted.
        val list = ArrayList<String>()
        val callRemind = MFConfig.getInstance().callRemind
        val statusText = viewModel.statusText
        if (statusText != null) {
            list.add(statusText)
        }
        list.addAll(callRemind)
        if (list.isNotEmpty()) {
            handler.postDelayed({
                // The view may already be gone after 5000 ms; onDestroyView also cancels this
                // post.
                if (view?.findViewById<FrameLayout>(R.id.marqueeLayout) == null) return@postDelayed
                requireView().findViewById<FrameLayout>(R.id.marqueeLayout).visibility = View.VISIBLE
                videoCallAnimHelper.bind(requireView().findViewById<FrameLayout>(R.id.marqueeLayout), requireView().findViewById<MarqueeTextView>(R.id.marqueeTextView), list)
            }, 5000)
        }
    }

    override fun initView() {

        // 麦克风
        requireView().findViewById<Button>(R.id.btnMic).setOnClickListener(this)
        // 扬声器
        requireView().findViewById<Button>(R.id.btnSpeaker).setOnClickListener(this)
        // 挂断电话
        requireView().findViewById<Button>(R.id.btnHangup).setOnClickListener(this)

        requireView().findViewById<View>(R.id.vClickContainer).setOnClickListener(this)

        // Observed with the fragment's own lifecycle. While remote video is on, the speaker button
        // is disabled; the presenter is told of every change.
        viewModel.remoteVideo.observe(this, Observer<Boolean> {
            requireView().findViewById<Button>(R.id.btnSpeaker).isEnabled = !it
            // 通知P
            presenter?.onRemoteVideoChanged(it)
        })

        requireView().findViewById<ImageView>(R.id.ivSmall).setOnClickListener {
            // Has the same effect as receiving a MinimizeCallEvent in onMainEvent.
            viewModel.markAnswered()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Arguments are read before super.onViewCreated is called. If there are no arguments,
        // roomId stays null and the `!!` in initContent throws.
        arguments?.let {
            targetUid = it.getString(uidKey)
            nickname = it.getString(userNameKey)
            avatarUrl = it.getString(headPicKey)
            callType = it.getInt(roomIdKey)
            roomId = it.getLong(startTimeKey, 0)
            isVideoCall = it.getBoolean(isFromKey)
            source = it.getInt(rtcModeKey, 0)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun lazyLoad() {
    }

    override fun initContent(savedInstanceState: Bundle?) {
        // Registered here and removed in onDestroy, which also releases the shared ChatCallManager.
        ChatCallManager.getInstance().addCallListener(this)
        // Caller info is shown only when a non-empty nickname was passed, which the short
        // newInstance overload never does.
        if (!StringUtils.isEmpty(nickname)) {
            showCallerInfo(nickname, avatarUrl)
        }
        // createPresenter is open, so a subclass can supply its own presenter; startCall is
        // skipped when callType is null.
        presenter = createPresenter()
        presenter?.initCall(targetUid, isVideoCall!!, roomId!!)
        callType?.also {
            presenter?.startCall(it, source)
        }
        // Subclasses hook in here, after the presenter has started the call.
        onPageCreate(savedInstanceState)
    }

    /** Runs with the page's arguments once the call is set up. */
    open fun onPageCreate(intent: Bundle?) {
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMainEvent(event: MinimizeCallEvent) {
        viewModel.markAnswered()
    }

    open fun createPresenter(): CallViewContract.CallPresenter {
        return CallingPresenter(this)
    }

    /**
     * Gives the presenter the fragment itself as its lifecycle owner.
     */
    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun onDestroy() {
        super.onDestroy()
        phoneStateObserver.stop()
        ChatCallManager.getInstance().removeCallListener2(this)
        ChatCallManager.getInstance().release()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun setMicBackground(resource: Int) {
        // The presenter may call this when no view exists, so the lookup through the nullable view
        // guards the update.
        if (view?.findViewById<Button>(R.id.btnMic) != null) {
            requireView().findViewById<Button>(R.id.btnMic).setBackgroundResource(resource)
        }
    }

    override fun setSpeakerBackground(resource: Int) {
        if (view?.findViewById<Button>(R.id.btnSpeaker) != null){
            requireView().findViewById<Button>(R.id.btnSpeaker).setBackgroundResource(resource)
        }
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id falls through and does nothing.
        when (v?.id) {
            R.id.btnMic ->   // 麦克风
                presenter?.toggleMic()

            R.id.btnSpeaker ->   // 扬声器
                presenter?.toggleSpeaker()

            R.id.btnHangup ->  // 挂断电话
                handUp()

            R.id.vClickContainer -> presenter?.onContentClick()
        }
    }

    /**
     * Does nothing while callType is null. The reason is null when hanging up from the button and
     * "phone" when hanging up for an incoming call.
     */
    fun handUp(reason: String? = null) {
        callType?.also {
            presenter?.hangUp(it, reason)
        }
    }

    override fun onResume() {
        super.onResume()
        // A coin-missed flag set while the screen was in the background brings up the tip again
        // once the fragment resumes.
        if (ChatCallManager.getInstance().isCoinMissed) {
            onMissCoinTip("")
        }
    }

    override fun onStatusUpdated(img: String) {
        (activity as? BaseMFragmentActivity)?.also {
            rechargeHelper.showFirstRechargeDialog(it, img)
        }
    }

    /**
     * The missCoinTip text is not used; the dialog's title and message come from string resources.
     */
    override fun onMissCoinTip(missCoinTip: String?) {
        ChatCallManager.getInstance().resetCoinMissed(true)
        val context = this@CallingFragment.mActivity ?: return
        // The dialog is shown only while the activity is neither finishing nor destroyed, since a
        // dialog needs a live window. Its positive button opens the recharge list.
        if (!context.isFinishing && !context.isDestroyed ) {
            MessageDialog2.Builder(context)
                .setMessage(R.string.call_no_balance_msg)
                .setTitle(R.string.call_no_balance_title)
                .setNegativeText(R.string.cancel)
                .setCancelableOnTouchOutside(false)
                .setPositiveText(R.string.recharge)
                .setPositiveListener({ showRechargeDialog() })
                .create().show()
        }

    }

    /**
     * Works only when the host is a BaseMFragmentActivity; otherwise nothing happens.
     */
    protected fun showRechargeDialog(clickPostion: Int = 0) {
        (activity as? BaseMFragmentActivity)?.also {
            rechargeHelper.observeRechargeList(it, clickPostion)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passing null removes every pending callback and message: the delayed marquee and any
        // queued duration updates.
        handler.removeCallbacksAndMessages(null)
    }

    open fun showCallerInfo(nickname: String?, avatar: String?) {
        // Returns early when the layout has no tvNickname, which also covers the case where there
        // is no view. The avatar loads with the application context.
        if (view?.findViewById<TextView>(R.id.tvNickname) == null) return
        ImageLoader.getInstance().loadImage(this@CallingFragment.mActivity.applicationContext,requireView().findViewById<CornerImageView>(R.id.ivAvatar),avatar)

        requireView().findViewById<TextView>(R.id.tvNickname).setText(nickname)
    }


    override fun onCallReset() {
        // A reset of the call closes the whole host activity, not just this fragment.
        this@CallingFragment.activity?.finish()
    }

    override fun onDurationUpdated(duration: String?) {
        // Runs later through the handler, and the view may be gone by then, so the update checks
        // for tvTime first.
        handler.post {
            if (view?.findViewById<TextView>(R.id.tvTime) == null) return@post
            requireView().findViewById<TextView>(R.id.tvTime).setText(duration)
        }
    }




    /**
     * Shows the error message as a toast, ignores errorCode and always returns true.
     */
    override fun onCallTip(errorCode: Int, errorMessage: String?): Boolean {
        ToastUtils.showToast(errorMessage)
        return true
    }

    /**
     * Nothing happens here; a subclass can override it to react to the remote camera.
     */
    override fun onRemoteCameraStatus(enabled: Boolean) {
    }

    /**
     * Nothing happens here; a subclass can override it to react to the remote stream.
     */
    override fun onRemoteVideoAvailable(streamID: String, available: Boolean) {
    }

}
