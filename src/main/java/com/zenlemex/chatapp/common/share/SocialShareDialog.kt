/*
 * Bottom dialog that shares live-room content to WeChat, WeChat circle, Weibo, QQ and QZone, and
 * optionally opens a screen-record entry. newInstance packs the share entity, an optional mini-app
 * bean and two role flags into the arguments. onCreate builds a ShareManager from them, and
 * onViewCreated hides channels according to config, channel and check mode before wiring the
 * clicks. Each channel click appends a role-specific click source, logs a click event, then hands
 * the shared shareCallback to shareApi. The callback reports the outcome through toasts, analytics
 * and shareSuccessListener, and closes the dialog on success or error; shareApi is released in
 * onDestroyView.
 */
package com.zenlemex.chatapp.common.share

import android.content.Context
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

import com.fourwy.mlynf.R
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.utils.ChannelUtils
import com.gj.basemodule.utils.CheckModeUtils
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

import tv.zenlemex.core.util.UIUtils

class SocialShareDialog : DialogFragment() {

    companion object {
        const val TAG = "SocialShareDialog"
        const val KEY_IS_USER = "IS_USER"
        const val KEY_IS_ANCHOR = "IS_ANCHOR"

        /**
         * newInstance is the only shown path that sets arguments. onCreate reads extra_share_data
         * with a non-null assertion, so shareData must be present, while the bean may be null.
         */
        @JvmStatic
        fun newInstance(shareData: ShareEntity, bean: LiveMiniAppBean? = null, isUser: Boolean, isAnchor: Boolean): SocialShareDialog {
            val args = Bundle().apply {
                putParcelable("extra_share_data", shareData)
                putParcelable("extra_share_mini_app", bean)
                putBoolean(KEY_IS_USER, isUser)
                putBoolean(KEY_IS_ANCHOR, isAnchor)
            }
            val fragment = SocialShareDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Built in onCreate from the arguments. Every share click, forwarded activity result and
     * onDestroyView depends on it.
     */
    private lateinit var shareApi: ShareManager

    /**
     * Called from shareCallback.onResult before the success toast and the dismissal.
     */
    var shareSuccessListener: ShareSuccessListener? = null

    /**
     * Makes the window setup in onStart run once per dialog instance, not again when the fragment
     * restarts.
     */
    private var hasStarted = false

    var onDismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Receives the tvRecordScreen view when the record entry is tapped. setOnClickListener2 writes
     * this same field.
     */
    var onClickListener: View.OnClickListener? = null
    fun setOnClickListener2(listener: View.OnClickListener) {
        onClickListener = listener
    }

    /**
     * All five channels share this callback. The type argument comes from shareApi and picks the
     * analytics event on success.
     */
    private val shareCallback = object : ShareCallback() {
        override fun onStart(type: Int) {
            UIUtils.showToast(R.string.start_share)
        }

        // The order is listener, then toast, then dismiss, then event. Type 1 logs the WeChat
        // event, 2 Friends, 3 Weibo, 4 QQ and 5 QQzone; any other type logs nothing.
        override fun onResult(type: Int) {
            shareSuccessListener?.onShareSuccess()
            UIUtils.showToast(R.string.share_success)
            dismiss()
            when (type) {
                1 -> OperationHelper.build().onEvent("ShareToWechatSuccessfulInBroadcastRoom")
                2 -> OperationHelper.build().onEvent("ShareToFriendsSuccessfulInBroadcastRoom")
                3 -> OperationHelper.build().onEvent("ShareToWeiboSuccessfulInBroadcastRoom")
                4 -> OperationHelper.build().onEvent("ShareToQQSuccessfulInBroadcastRoom")
                5 -> OperationHelper.build().onEvent("ShareToQQzoneSuccessfulInBroadcastRoom")
            }
        }

        override fun onError(type: Int, t: Throwable?) {
            UIUtils.showToast(R.string.share_error)
            dismiss()
        }

        // Unlike onResult and onError, a cancel only shows a toast and leaves the dialog open.
        override fun onCancel(type: Int) {
            UIUtils.showToast(R.string.cancel_share)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme)

        val bundle = arguments
        if (bundle != null) {
            val shareData = bundle.getParcelable<ShareEntity>("extra_share_data")!!
            val bean = bundle.getParcelable<LiveMiniAppBean>("extra_share_mini_app")
            // Requires the fragment to be attached to an activity at this point. The manager is
            // built from the host activity, the entity and the optional bean.
            shareApi = ShareManager(activity!!, shareData, bean)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Weibo sharing is hidden when the configured application id is above 17
        if (CheckModeUtils.getInt("application_id") > 17) {
            requireView().findViewById<TextView>(R.id.tvSina).visibility = View.GONE
        }
        // The role flags decide whether the record entry shows and which click source each share
        // appends. isUser is checked first, so when both flags are true the user source wins.
        val isUser = arguments!!.getBoolean(KEY_IS_USER)
        val isAnchor = arguments!!.getBoolean(KEY_IS_ANCHOR)
        if (isUser) {
            requireView().findViewById<TextView>(R.id.tvRecordScreen).visibility = View.VISIBLE
            // The new-badge only shows while this config flag is set; tapping the record entry
            // clears it.
            if (AppConfig.getInstance().isUserShowRecordPoint) {
                requireView().findViewById<ImageView>(R.id.iv_menu_record_new).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvRecordScreen).visibility = View.GONE
        }

        // The channel match ignores case. For example, a channel of "OPPO_store" lowercases to
        // contain "oppo", which hides QQ and sets the placeholder weight to 3.
        val channel = ChannelUtils.getChannel(UIUtils.getContext())
        if (!TextUtils.isEmpty(channel)) {
            val c = channel.lowercase()
            if (c.contains("oppo")) {
                requireView().findViewById<TextView>(R.id.tvQQ).visibility = View.GONE
                val layoutParams = requireView().findViewById<TextView>(R.id.tvPlaceHolder).layoutParams as LinearLayout.LayoutParams
                layoutParams.weight = 3f
                requireView().findViewById<TextView>(R.id.tvPlaceHolder).layoutParams = layoutParams
            }
        }
        // This runs after the channel check and edits the same LayoutParams object in place. An
        // oppo build in check mode therefore ends with weight 2, and requestLayout applies it
        // without reassigning the params.
        if (CheckModeUtils.isCheckMode()) {
            requireView().findViewById<TextView>(R.id.tvQQ).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvQZone).visibility = View.GONE
            val layoutParams = requireView().findViewById<TextView>(R.id.tvPlaceHolder).layoutParams as LinearLayout.LayoutParams
            layoutParams.weight = 2f
            requireView().findViewById<TextView>(R.id.tvPlaceHolder).requestLayout()
        }

        // The QQ and QZone buttons first request the storage permission group. The share starts
        // only in onGranted; a denial only shows a toast.
        requireView().findViewById<TextView>(R.id.tvQQ).setOnClickListener {
            AndPermission.with(requireContext())
                    .runtime()
                    .permission(com.yanzhenjie.permission.runtime.Permission.Group.STORAGE)
                    .onGranted(object : Action<List<String>> {
                        override fun onAction(data: List<String>) {
                            doShareToQq(isUser, isAnchor)
                        }
                    })
                    .onDenied(object : Action<List<String>> {
                        override fun onAction(data: List<String>) {
                            UIUtils.showToast(R.string.qq_share_need_permission)
                        }
                    })
                    .rationale(object : Rationale<List<String>> {
                        // The rationale callback resumes the request at once, so no explanation is
                        // shown before the system prompt.
                        override fun showRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
                            executor.execute()
                        }
                    }).start()
        }

        requireView().findViewById<TextView>(R.id.tvQZone).setOnClickListener {
            AndPermission.with(requireContext())
                    .runtime()
                    .permission(com.yanzhenjie.permission.runtime.Permission.Group.STORAGE)
                    .onGranted(object : Action<List<String>> {
                        override fun onAction(permissions: List<String>) {
                            doShareToQZone(isUser, isAnchor)
                        }
                    })
                    .onDenied(object : Action<List<String>> {
                        override fun onAction(permissions: List<String>) {
                            UIUtils.showToast(R.string.qzone_share_need_permission)
                        }
                    })
                    .rationale(object : Rationale<List<String>> {
                        override fun showRationale(context: Context, data: List<String>, executor: RequestExecutor) {
                            executor.execute()
                        }
                    }).start()
        }

        // Weibo, WeChat and WeChat circle share without a permission request. When neither role
        // flag is set, no click source is appended, but the click event is still logged.
        requireView().findViewById<TextView>(R.id.tvSina).setOnClickListener {
            if (isUser) {
                shareApi.appendClickSource("UserWeiboShare")
            } else {
                if (isAnchor) shareApi.appendClickSource("AnchorWeiboShare")
            }
            OperationHelper.build().onEvent("ClickShareToWeiboOfBroadcastRoom")
            shareApi.shareSina(shareCallback)
        }

        requireView().findViewById<TextView>(R.id.tvWechat).setOnClickListener {
            if (isUser) {
                shareApi.appendClickSource("UserWeChatShare")
            } else {
                if (isAnchor) shareApi.appendClickSource("AnchorWeChatShare")
            }
            OperationHelper.build().onEvent("ClickShareToWechatOfBroadcastRoom")
            shareApi.shareWeChat(shareCallback)
        }

        requireView().findViewById<TextView>(R.id.tvWechatCircle).setOnClickListener {
            if (isUser) {
                shareApi.appendClickSource("UserFriendShare")
            } else {
                if (isAnchor) shareApi.appendClickSource("AnchorFriendShare")
            }
            OperationHelper.build().onEvent("ClickShareToFriendsOfBroadcastRoom")
            shareApi.shareWeChatCircle(shareCallback)
        }

        // Closes the dialog without sharing or touching shareApi.
        requireView().findViewById<TextView>(R.id.tvShareCancel).setOnClickListener { dismiss() }
        // The persistent badge flag is cleared before the badge is hidden, so it stays hidden in
        // later dialogs. The host's onClickListener runs before the dialog closes.
        requireView().findViewById<TextView>(R.id.tvRecordScreen).setOnClickListener {
            AppConfig.getInstance().updateIsUserRecordPoint(false)
            requireView().findViewById<ImageView>(R.id.iv_menu_record_new).visibility = View.GONE
            onClickListener?.onClick(requireView().findViewById<TextView>(R.id.tvRecordScreen))
            dismiss()
        }

    }

    /**
     * Reached only from the granted-permission callback of the QZone button. It follows the same
     * steps as the other handlers, using the space click source.
     */
    private fun doShareToQZone(isUser: Boolean, isAnchor: Boolean) {
        if (isUser) {
            shareApi.appendClickSource("UserSpaceShare")
        } else {
            if (isAnchor) shareApi.appendClickSource("AnchorSpaceShare")
        }
        OperationHelper.build().onEvent("ClickShareToQQzoneOfBroadcastRoom")
        shareApi.shareQZone(shareCallback)
    }

    /**
     * Reached only from the granted-permission callback of the QQ button.
     */
    private fun doShareToQq(isUser: Boolean, isAnchor: Boolean) {
        if (isUser) {
            shareApi.appendClickSource("UserQqShare")
        } else {
            if (isAnchor) shareApi.appendClickSource("AnchorQqShare")
        }
        OperationHelper.build().onEvent("ClickShareToQQOfBroadcastRoom")
        shareApi.shareQq(shareCallback)
    }

    /**
     * Releases the manager before the base teardown, which assumes onCreate built shareApi.
     */
    override fun onDestroyView() {
        shareApi.release()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every start, so this guard keeps the gravity, layout and outside-touch
        // settings to the first call.
        if (hasStarted) {
            return
        }
        hasStarted = true
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Any Exception from the base dismiss is dropped, so the dismiss calls in shareCallback and
     * the click handlers never throw from here.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (ignored: Exception) {
        }

    }

    /**
     * Results without an intent are not forwarded to shareApi.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            shareApi.forwardActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Base handling runs first, then the external listener receives the same dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
    }

    /**
     * As with dismiss, any Exception from showing the dialog is swallowed, and the dialog simply
     * does not appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Returns false when no dialog has been created yet or when it is not showing.
     */
    fun isDialogShowing(): Boolean {
        return dialog?.isShowing == true
    }

    /**
     * Callers implement this and set it through shareSuccessListener. onShareSuccess fires on each
     * onResult.
     */
    interface ShareSuccessListener {
        /**
         * 分享成功
         */
        fun onShareSuccess()
    }
}
