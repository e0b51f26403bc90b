/*
 * Shows an invite image loaded from a URL and lets the user send it to QQ, Qzone, WeChat or WeChat
 * Circle, or save it. newInstance stores the URL in the fragment arguments, onCreate reads it back
 * and builds the ShareManager, and onViewCreated starts the image load and wires the buttons. The
 * loaded bitmap in shareBitmap is the state every action shares: until the load succeeds, share
 * taps do nothing and save shows an error toast. The QQ, Qzone and save actions first request the
 * storage runtime permission, while the WeChat actions share directly, and every share reports
 * back through shareListener.
 */
package com.zenlemex.chatapp.common.share

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.fourwy.mlynf.R
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoadListener
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.BitmapUtils
import com.gj.basemodule.utils.CheckModeUtils
import com.gj.basemodule.utils.PathUtils
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import kotlin.jvm.JvmStatic
import tv.zenlemex.core.util.ToastUtils

class InviteShareDialog : DialogFragment() {
    companion object Factory {
        @JvmStatic
        fun newInstance(url:String): InviteShareDialog {
            val args = Bundle()
            args.putString(InviteUrlKey.inviteUrlExtra, url)
            val fragment = InviteShareDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var url: String
    //分享的采用通用的框架
    private lateinit var shareApi: ShareManager
    /**
     * Stays null until onLoadSuccess runs and stays null if the load fails, so every share and
     * save path checks it before acting.
     */
    var shareBitmap: Bitmap? = null

    /**
     * Computed once when the fragment object is constructed, e.g. a user id of 42 gives "<storage
     * path>/invite/invite_42.png".
     */
    var inviteImagePath = PathUtils.getStoragePath(ToastUtils.getContext()) + "/invite/invite_" + UserInfoConfig.getInstance().id + ".png"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = arguments?.getString(InviteUrlKey.inviteUrlExtra).toString()

        //分享的采用通用的框架
        val shareEntity = ShareEntity()
        val bean = LiveMiniAppBean()
        // The entity and bean start empty, and each share call supplies the image later through
        // setThumbBitmap; activity!! relies on onCreate running while the fragment is attached.
        shareApi = ShareManager(activity!!, shareEntity, bean)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //dialog背景透明
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_invite_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener captures view, so success both converts the drawable into shareBitmap and
        // sets it as the ImageView background; the other callbacks leave the state untouched.
        ImageLoader.getInstance().loadImage(ToastUtils.getContext(), url, object : ImageLoadListener {
            override fun onLoadSuccess(drawable: Drawable?) {
                shareBitmap = BitmapUtils.drawableToBitmap(drawable)

                view.findViewById<ImageView>(R.id.ivShare)?.apply {
                    background = drawable
                }
            }

            override fun onLoadFailed(e: Exception?, drawable: Drawable?) {
            }

            override fun onLoadStarted(drawable: Drawable?) {
            }

            override fun onLoadCleared(drawable: Drawable?) {
            }
        })

        //MARK: 审核模式隐藏QQ分享
        if (CheckModeUtils.isCheckMode()) {
            view.findViewById<TextView>(R.id.tvQQ).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvQZone).visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.tvQQ).setOnClickListener {
            // Sharing happens only inside onGranted and only if the bitmap has loaded; a denial
            // shows a toast through QqPermissionAction, and the rationale step resumes the request
            // at once.
            AndPermission.with(requireContext())
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted(object : Action<List<String>> {
                        override fun onAction(data: List<String>) {
                            if (shareBitmap != null)
                                shareToQq()
                        }
                    })
                    .onDenied(QqPermissionAction.instance)
                    .rationale(QqRationaleAction.instance)
                    .start()
        }

        view.findViewById<TextView>(R.id.tvQZone).setOnClickListener {
            AndPermission.with(requireContext())
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted(object : Action<List<String>> {
                        override fun onAction(data: List<String>) {
                            if (shareBitmap != null)
                                shareToQzone()
                        }
                    })
                    .onDenied(QzonePermissionAction.instance)
                    .rationale(QzoneRationaleAction.instance)
                    .start()
        }

        view.findViewById<TextView>(R.id.tvWechat).setOnClickListener {
            // The WeChat paths skip the permission request and set the thumbnail inline instead of
            // through a helper.
            if (shareBitmap != null) {
                shareBitmap?.let { shareApi.setThumbBitmap(it) }
                OperationHelper.build().onEvent("ClickShareToWechatOfBroadcastRoom")
                shareApi.shareWeChat(shareListener)
            }
        }

        view.findViewById<TextView>(R.id.tvWechatCircle).setOnClickListener {
            if (shareBitmap != null) {
                shareBitmap?.let { shareApi.setThumbBitmap(it) }
                OperationHelper.build().onEvent("ClickShareToFriendsOfBroadcastRoom")
                shareApi.shareWeChatCircle(shareListener)
            }
        }

        view.findViewById<TextView>(R.id.tvSave).setOnClickListener {
            saveImage()
        }

        view.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
    }



    /**
     * A property initializer runs when the fragment is constructed, so this listener exists before
     * any click lambda from onViewCreated can use it, even though it is declared later in the
     * class.
     */
    private val shareListener = object : ShareCallback() {
        override fun onShareCancel(i: Int) {
            ToastUtils.showToast(R.string.cancel_share)
        }

        override fun onShareStart(i: Int) {
            ToastUtils.showToast(R.string.start_share)
        }

        // Errors and successes dismiss the dialog, but a cancel only shows a toast and leaves the
        // dialog open for another try.
        override fun onShareError(i: Int, throwable: Throwable?) {
            ToastUtils.showToast(R.string.share_error)
            dismiss()
        }

        override fun onShareSuccess(i: Int) {
            ToastUtils.showToast(R.string.share_success)
            dismiss()
            // i picks which event name is recorded, e.g. 4 records
            // "ShareToQQSuccessfulInBroadcastRoom"; any value outside 1 to 5 records nothing.
            when (i) {
                1 -> {
                    OperationHelper.build().onEvent("ShareToWechatSuccessfulInBroadcastRoom")
                }
                2 -> {
                    OperationHelper.build().onEvent("ShareToFriendsSuccessfulInBroadcastRoom")
                }
                3 -> {
                    OperationHelper.build().onEvent("ShareToWeiboSuccessfulInBroadcastRoom")
                }
                4 -> {
                    OperationHelper.build().onEvent("ShareToQQSuccessfulInBroadcastRoom")
                }
                5 -> {
                    OperationHelper.build().onEvent("ShareToQQzoneSuccessfulInBroadcastRoom")
                }
            }
        }
    }

    private fun shareToQzone() {
        // Called only after a non-null check, but shareBitmap is a mutable var, so let reads it
        // once and avoids a smart-cast on it.
        shareBitmap?.let { shareApi.setThumbBitmap(it) }
        OperationHelper.build().onEvent("ClickShareToQQzoneOfBroadcastRoom")
        shareApi.shareQZone(shareListener)
    }

    private fun shareToQq() {
        shareBitmap?.let { shareApi.setThumbBitmap(it) }
        OperationHelper.build().onEvent("ClickShareToQQOfBroadcastRoom")
        shareApi.shareQq(shareListener)
    }

    fun saveImage() {
        // The bitmap is checked before permission is asked, so with no image the user gets the
        // save-error toast without any permission prompt.
        if (shareBitmap != null) {
            AndPermission.with(requireContext())
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(object: Action<List<String>> {
                    override fun onAction(data: List<String>) {
                        // The save location is chosen inside BitmapUtils, and the success toast is
                        // shown right after that call returns.
                        BitmapUtils.saveBitmap(activity, shareBitmap)
                        ToastUtils.showToast(R.string.invite_share_saved)
                    }
                })
                .onDenied(SavePermissionAction.instance)
                .rationale(SaveRationaleAction.instance)
                .start()
        } else {
            ToastUtils.showToast(R.string.invite_share_save_err)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
