/*
 * Shows a bottom sheet of share targets for a ShareEntity and passes each choice to a
 * ShareManager. newInstance packs the share data, optional mini app, user and anchor flags and
 * room id into the arguments. onCreate builds the ShareManager from those arguments. onViewCreated
 * then hides options by application id, channel and check mode before it wires the click handlers.
 * QQ and QZone first go through a storage permission request. Every share reports through
 * shareCallback, which shows toasts, logs success events and dismisses, and onDestroyView releases
 * the ShareManager.
 */
package com.lormedex.calridex.common.share

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.lormedex.calridex.CalridexApp
import com.lormedex.calridex.R
import com.lormedex.calridex.call.ResourceRef
import com.lormedex.calridex.live.model.LiveMiniAppBean
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.utils.ChannelUtils
import com.gj.basemodule.utils.CheckModeUtils
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions

import org.greenrobot.eventbus.EventBus

import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.ToastUtils

/**
 *  Description: 社交分享弹窗
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class SocialShareDialog : DialogFragment() {

    /**
     * Guards onStart so the window is set up only on the first start of this instance.
     */
    private var started: Boolean = false
    /**
     * Notified from shareCallback.onResult, before the success toast and the dismissal.
     */
    var successListener : OnShareSuccessListener? = null
    /**
     * Built in onCreate from the arguments and released in onDestroyView; every share handler goes
     * through it.
     */
    private lateinit var shareApi: ShareManager
    var onDismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Receives the tvRecordScreen click just before the dialog dismisses itself; setClickListener
     * assigns the same property.
     */
    var onClickListener : View.OnClickListener? = null

    /*
    * 分享成功监听回调
    * */
    interface OnShareSuccessListener {
        fun onShareSuccess()
    }

    /**
     * Shared by all five share paths. Cancel and start only show a toast and leave the dialog
     * open, while error and result also dismiss it.
     */
    private val shareCallback: ShareCallback = object : ShareCallbackAdapter() {
        override fun onCancel(platform: Int) {
            ToastUtils.show(R.string.cancel_share)
        }

        override fun onStart(platform: Int) {
            ToastUtils.show(R.string.start_share)
        }

        override fun onError(platform: Int, error: Throwable?) {
            ToastUtils.show(R.string.share_error)
            dismiss()
        }

        // Runs in this order: success listener, toast, dismiss, then one analytics event chosen by
        // the platform number.
        override fun onResult(platform: Int) {
            successListener?.onShareSuccess()
            ToastUtils.show(R.string.share_success)
            dismiss()

            // Values 1 to 5 map to the WeChat, friends, Weibo, QQ and QZone success events; for
            // example, 4 logs ShareToQQSuccessfulInBroadcastRoom. Any other value logs nothing.
            when (platform) {
                1 -> OperationHelper.build().onEvent("ShareToWechatSuccessfulInBroadcastRoom")

                2 -> OperationHelper.build().onEvent("ShareToFriendsSuccessfulInBroadcastRoom")

                3 -> OperationHelper.build().onEvent("ShareToWeiboSuccessfulInBroadcastRoom")

                4 -> OperationHelper.build().onEvent("ShareToQQSuccessfulInBroadcastRoom")

                5 -> OperationHelper.build().onEvent("ShareToQQzoneSuccessfulInBroadcastRoom")

            }
        }
    }

    fun setClickListener(listener : View.OnClickListener){
        onClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // No title bar, with the BottomDialogTheme style; onStart later pins the window to the
        // bottom at full width.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme)

        arguments?.let {
            // extra_share_data must be present, since the !! throws otherwise. The mini app may be
            // null, and activity!! needs the fragment to be attached.
            val shareData = it.getParcelable<ShareEntity>("extra_share_data")!!
            val miniApp = it.getParcelable<LiveMiniAppBean>("extra_share_mini_app")
            shareApi = ShareManager(activity!!, shareData, miniApp)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_share, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When CheckModeUtils.getMetaDataInt returns more than 17 for application_id (e.g. 18),
        // the Sina option is hidden; 17 or less keeps it.
        if (CheckModeUtils.getMetaDataInt("application_id") > 17) {
            val tvSina: TextView = requireView().findViewById(R.id.tvSina)
            tvSina.visibility = View.GONE
        }
        val arguments = arguments!!
        val isUser = arguments.getBoolean(KEY_IS_USER)
        val isAnchor = arguments.getBoolean(KEY_IS_ANCHOR)

        if (isUser) {
            val tvToFamily: TextView = requireView().findViewById<TextView>(R.id.tvRecordScreen)
            tvToFamily.visibility = View.GONE
        } else {
            val tvRecordScreen: TextView = requireView().findViewById<TextView>(R.id.tvRecordScreen)
            tvRecordScreen.visibility = View.GONE
        }

        // The channel is lower-cased before the check, so any casing of oppo matches. QQ is then
        // hidden and the placeholder gets weight 3 to take up its space in the row.
        val channel = ChannelUtils.getChannel(CalridexApp.appContext)
        if (!TextUtils.isEmpty(channel)) {
            if (channel.toLowerCase().contains("oppo")) {
                val tvQQ: TextView = requireView().findViewById<TextView>(R.id.tvQQ)
                tvQQ.visibility = View.GONE
                val tvPlaceHolder: TextView = requireView().findViewById<TextView>(R.id.tvPlaceHolder)
                val layoutParams = tvPlaceHolder.layoutParams as LinearLayout.LayoutParams
                layoutParams.weight = 3.0f
                tvPlaceHolder.layoutParams = layoutParams
            }
        }

        // In check mode, QQ and QZone are hidden and the placeholder gets weight 2. This block
        // runs after the channel block, so on a matching channel the weight ends at 2, not 3.
        // requestLayout applies the changed params in place.
        if (AppConfig.getInstance().isCheckMode) {
            val tvQQ: TextView = requireView().findViewById(R.id.tvQQ)
            tvQQ.visibility = View.GONE
            val tvQZone: TextView = requireView().findViewById(R.id.tvQZone)
            tvQZone.visibility = View.GONE
            val tvPlaceHolder: TextView = requireView().findViewById<TextView> (R.id.tvPlaceHolder)
            val tvPlaceHolderParams : LinearLayout.LayoutParams = tvPlaceHolder.layoutParams as LinearLayout.LayoutParams
                    tvPlaceHolderParams.weight = 2.0f
            tvPlaceHolder.requestLayout()
        }


        /**
         * QQ分享
         */
        val tvQQ= requireView().findViewById<TextView>(R.id.tvQQ)
        // QQ sharing needs the storage permission group first. On grant it shares, on denial
        // DenyPermissionAction shows a toast, and the rationale step goes straight on with the
        // request; QZone below follows the same flow with its own actions.
        tvQQ.setOnClickListener {
            AndPermission.with(requireContext())
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted {
                        shareToQq(isUser, isAnchor)
                    }
                    .onDenied(DenyPermissionAction)
                    .rationale(PermissionRationaleAction)
                    .start()
        }

        val tvQZone = requireView().findViewById<TextView>(R.id.tvQZone)
        tvQZone.setOnClickListener {
            AndPermission.with(requireContext())
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted {
                        shareToQzone(isUser, isAnchor)
                    }
                    .onDenied(QzoneDenyPermissionAction)
                    .rationale(QzonePermissionRationaleAction)
                    .start()
        }

        val tvSina = requireView().findViewById<TextView>(R.id.tvSina)
        // Sina and both WeChat targets share without a permission request. Each records a click
        // source only when isUser or isAnchor is true, with isUser taking precedence if both are
        // set, then logs a click event and shares.
        tvSina.setOnClickListener {
            if(isUser){
                shareApi.addClickSource("UserWeiboShare")
            }else if(isAnchor){
                shareApi.addClickSource("AnchorWeiboShare")
            }
            OperationHelper.build().onEvent("ClickShareToWeiboOfBroadcastRoom")
            shareApi.shareSina(shareCallback)
        }

        val tvWechat = requireView().findViewById<TextView>(R.id.tvWechat)
        tvWechat.setOnClickListener {
            if(isUser){
                shareApi.addClickSource("UserWeChatShare")
            }else if(isAnchor){
                shareApi.addClickSource("AnchorWeChatShare")
            }
            OperationHelper.build().onEvent("ClickShareToWechatOfBroadcastRoom")
            shareApi.shareWeChat(shareCallback)
        }

        val tvWechatCircle: TextView = requireView().findViewById<TextView>(R.id.tvWechatCircle)
        tvWechatCircle.setOnClickListener {
            if(isUser){
                shareApi.addClickSource("UserFriendShare")
            }else if(isAnchor){
                shareApi.addClickSource("AnchorFriendShare")
            }
            OperationHelper.build().onEvent("ClickShareToFriendsOfBroadcastRoom")
            shareApi.shareWeChatCircle(shareCallback)
        }

        val tvToFamily: TextView = requireView().findViewById<TextView>(R.id.tvToFamily)
        tvToFamily.setOnClickListener { presentConfirmDialog() }

        val tvShareCancel: TextView = requireView().findViewById<TextView>(R.id.tvShareCancel)
        tvShareCancel.setOnClickListener { dismiss() }

        val tvRecordScreen: TextView = requireView().findViewById<TextView>(R.id.tvRecordScreen)
        // Clears the user record point flag and its badge, hands the tvRecordScreen view to
        // onClickListener, then dismisses.
        tvRecordScreen.setOnClickListener {
            AppConfig.getInstance().updateIsUserRecordPoint(false)
            val recordNew: ImageView = requireView().findViewById<ImageView>(R.id.iv_menu_record_new)
            recordNew.visibility = View.GONE
            onClickListener?.onClick(requireView().findViewById<TextView>(R.id.tvRecordScreen))
            dismiss()
        }
    }

    /**
     * Reached only from the permission grant callback, so it runs only once storage access is
     * allowed. The click source follows the same user-first rule as the other targets.
     */
    private fun shareToQzone(isUser : Boolean, isAnchor : Boolean) {
        if(isUser){
            shareApi.addClickSource("UserSpaceShare")
        }else if(isAnchor){
            shareApi.addClickSource("AnchorSpaceShare")
        }
        OperationHelper.build().onEvent("ClickShareToQQzoneOfBroadcastRoom")
        shareApi.shareQzone(shareCallback)
    }

    private fun shareToQq(isUser : Boolean, isAnchor : Boolean) {
        if(isUser){
            shareApi.addClickSource("UserQqShare")
        }else if(isAnchor){
            shareApi.addClickSource("AnchorQqShare")
        }
        OperationHelper.build().onEvent("ClickShareToQQOfBroadcastRoom")
        shareApi.shareQq(shareCallback)
    }

    /**
     * Releases the ShareManager before the base view teardown; destroyViewOnly skips this by
     * calling the base method directly.
     */
    override fun onDestroyView() {
        shareApi.release()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        Logger.debug(TAG, "onStart")

        // Later starts, such as after returning from another activity, only log and return.
        if (started) {
            return
        }

        started = true

        dialog?.setCanceledOnTouchOutside(true)

        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun dismiss() {
        // Any exception from the base dismiss is swallowed, including the IllegalStateException a
        // fragment transaction throws after state is saved, so the share callbacks can call
        // dismiss at any time.
        try {
            super.dismiss()
        } catch (ignored: Exception) {
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results that carry an Intent reach the ShareManager; a result with null data is
        // dropped here.
        data?.let {
            shareApi.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Exceptions from the base show are swallowed too, so a failed show leaves no dialog and
        // raises nothing.
        try {
            super.show(manager, tag)
        } catch (ignored: Exception) {
        }
    }

    fun isShowingDialog() : Boolean {
        // True only when the Dialog exists and is currently showing.
        if (dialog != null && dialog!!.isShowing) {
            return true
        }
        return false
    }

    override fun onStop() {
        super.onStop()
        Logger.debug(TAG, "onStop")
    }

    /**
     * Runs DialogFragment.onDestroyView directly, bypassing this class's override, so
     * shareApi.release() is not called on this path.
     */
    fun destroyViewOnly() {
        super.onDestroyView()
    }

    private fun presentConfirmDialog() {
        // Does nothing when the fragment is not attached to an activity.
        activity?.run {
            MessageDialog2.Builder(this)
                    .setMessage(R.string.dialog_content)
                    .setNegativeText(R.string.dialog_cancel)
                    .setPositiveText(R.string.dialog_sure)
                    .setPositiveListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // These are the fragment's arguments. When RID is missing the posted
                            // value is null; otherwise it is a ResourceRef built with 2 and the
                            // room id. The dialog is then dismissed and its base view teardown is
                            // run.
                            val arguments = arguments
                            val roomId = arguments?.getString(KEY_RID)
                            val ref = if (arguments != null && roomId != null) ResourceRef(2, roomId) else null
                            EventBus.getDefault().post(ref)
                            dismiss()
                            destroyViewOnly()
                        }

                    })
                    .create()
                    .show()
        }
    }


    companion object {
        const val TAG = "SocialShareDialog"

        const val KEY_IS_USER = "IS_USER"
        const val KEY_IS_ANCHOR = "IS_ANCHOR"
        const val KEY_RID = "RID"

        /**
         * Builds the dialog with all its state in the arguments Bundle, so onCreate and
         * onViewCreated can read it back. miniApp defaults to null, and rid is the value the
         * confirm dialog later posts.
         */
        @JvmStatic
        fun newInstance(shareData: ShareEntity,
                        miniApp: LiveMiniAppBean? = null,
                        isUser: Boolean,
                        isAnchor: Boolean,
                        rid: String) = SocialShareDialog().apply {
            arguments = Bundle().apply {
                putParcelable("extra_share_data", shareData)
                putParcelable("extra_share_mini_app", miniApp)
                putBoolean(KEY_IS_USER, isUser)
                putBoolean(KEY_IS_ANCHOR, isAnchor)
                putString(KEY_RID, rid)
            }
        }
    }

}
