/*
 * Binds video-date user cards in a multitype list and starts video calls from them. The binder
 * only inflates the row and hands each bean to its holder. The holder wires its click listeners
 * once, at creation, and each listener reads the bean stored by the most recent bindData call.
 * Tapping the row opens the detail screen. Tapping the video icon runs a chain of guards, asks at
 * runtime for microphone and camera, and then places the call, showing a reusable settings dialog
 * when permission is missing.
 */
package com.zenlemex.chatapp.match

import android.Manifest
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.utils.DeviceChecks
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.match.activity.VideoDateDetailActivity
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_video_data.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UIUtils

class VideoDateBinder : ItemViewBinder<VideoDateBean, VideoDateBinder.VideoDateHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoDateHolder {
        val root = inflater.inflate(R.layout.item_video_data, parent, false)
        return VideoDateHolder(root)
    }

    override fun onBindViewHolder(holder: VideoDateHolder, videoDateBean: VideoDateBean) {
        holder.bindData(videoDateBean)
    }

    class VideoDateHolder internal constructor(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private var context: Context = containerView.context
        /**
         * Set only by bindData; a click handled before the first bind would throw because the
         * lateinit is still unset, and after recycling it points at the last bound bean.
         */
        private lateinit var data: VideoDateBean
        private var permissionDialog: MessageDialog2? = null

        init {
            containerView.setOnClickListener { VideoDateDetailActivity.start(context, data) }
            ivVideo.setOnClickListener {
                // Drops rapid repeated taps so one gesture cannot start several permission
                // requests or calls.
                if (UIUtils.isFastClick()) return@setOnClickListener
                // A user cannot call their own card: the signed-in user's id is compared with the
                // card's uid.
                if (TextUtils.equals(UserInfoConfig.getInstance().id, data.uid)) {
                    UIUtils.showToast(R.string.can_not_call_self)
                    return@setOnClickListener
                }
                val chatCallManager = ChatCallManager.getInstance()
                // Only one call at a time: if the call manager already reports a connection, the
                // user is told to retry later.
                if (chatCallManager.isConnected) {
                    UIUtils.showToast(R.string.calling_please_again_later)
                    return@setOnClickListener
                } else {
                    // Requests both permissions together; the rationale and denial paths show the
                    // same dialog, and the call is placed only from onGranted.
                    val permissionListener = AndPermission.with(context)
                            .runtime()
                            .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                            .rationale { _, _, _ -> // 解释权限的用途。
                                showPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission))
                            }
                            .onGranted {
                                // From API 23 a grant reflects a real runtime decision, so the
                                // call goes straight through. On API 22 and below, permissions are
                                // granted at install, so the device checks must also pass or the
                                // tap does nothing.
                                if (Build.VERSION.SDK_INT > 22) {
                                    // Requires the holder's context to be a BaseMFragmentActivity,
                                    // otherwise the cast throws.
                                    ChatCallManager.getInstance().callUser(context as BaseMFragmentActivity?, data.uid, 2)
                                } else {
                                    // 检查麦克风和相机权限
                                    if (!DeviceChecks.isAudioPermissionOk() || !DeviceChecks.isCameraPermissionOk()) {
                                        return@onGranted
                                    }
                                    ChatCallManager.getInstance().callUser(context as BaseMFragmentActivity?, data.uid, 2)
                                }
                            }
                    permissionListener.onDenied {
                        showPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission))
                    }
                    // Nothing is requested until start is called, which happens after the denial
                    // handler is attached.
                    permissionListener.start()
                }
            }
        }

        fun bindData(bean: VideoDateBean) {
            data = bean
            // The default head drawable serves as both the placeholder and the error image.
            ImageLoader.getInstance().load(context, ivAvatar, bean.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default)
            tvNickname.text = bean.nickname
            tvCity.text = bean.location
            // The age number is written into tvGender.
            tvGender.text = bean.age.toString()
            ivStatus.setImageResource(if (bean.isBusy) R.drawable.icon_date_busy else R.drawable.icon_date_free)
            // TextUtils.isEmpty treats null as empty, so the tag is hidden for a null or empty
            // video value.
            ivVideoTag.visibility = if (TextUtils.isEmpty(bean.video)) View.GONE else View.VISIBLE
        }

        private fun showPermissionDialog(msg: String) {
            // The dialog is built once per holder, so its message is fixed by the first call; msg
            // values passed later are not applied.
            if (permissionDialog == null) {
                permissionDialog = MessageDialog2.Builder(context)
                        .setMessage(msg)
                        .setMessageGravity(Gravity.LEFT)
                        .setPositiveText(R.string.go_to_settings)
                        .setPositiveListener {
                            // Opens the app's permission settings.
                            AndPermission.with(context).runtime().setting().start()
                        }
                        .setNegativeListener { UIUtils.showToast(R.string.call_no_mic_camera_toast) }.create()
            }
            // Skips show while the dialog is already visible, so repeated triggers do not open it
            // twice.
            if (!permissionDialog!!.isShowing) {
                permissionDialog!!.show()
            }
        }
    }

}
