/*
 * Shows a dialog with the intimacy level, value and points needed for the next level between two
 * users. The other user's avatar appears on the left and the current user's on the right. The lazy
 * normalDialog inflates the layout and assigns all six lateinit view fields. bind reads it first,
 * fills the views from the entity and global config, then opens the dialog if it is not already
 * open. If the context has been collected, nothing is built and bind returns without effect.
 */
package com.gj.rong.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lormedex.calridex.common.clamp
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.db.model.IntimacyEntity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.rong.R
import com.zenlemex.login.model.MFConfig
import tv.zenlemex.core.image.ImageLoaderManager
import tv.zenlemex.core.util.ToastUtils
import java.lang.ref.SoftReference

class IntimacyDialog(ctx: Context) {

    /**
     * bind also needs this context for image loading, and returns early if it is gone, even when
     * the dialog already exists.
     */
    private val contextReference = SoftReference<Context>(ctx)

    private lateinit var civLeft: CornerImageView
    private lateinit var civRight: CornerImageView
    private lateinit var ivIntimacyLevel: ImageView
    private lateinit var tvIntimacyValue: TextView
    private lateinit var tvIntimacyUpgradeTips: TextView
    private lateinit var tvIntimacyContent: TextView

    /**
     * Computed once, on first access from bind or isShowing; a null result from a collected
     * context stays cached.
     */
    private val normalDialog: MessageDialog2? by lazy {
        val context = contextReference.get()
        if (context != null) {
            val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_intimacy, null)
            civLeft = contentView.findViewById(R.id.civLeft)
            civRight = contentView.findViewById(R.id.civRight)
            ivIntimacyLevel = contentView.findViewById(R.id.ivIntimacyLevel)
            tvIntimacyValue = contentView.findViewById(R.id.tvIntimacyValue)
            tvIntimacyUpgradeTips = contentView.findViewById(R.id.tvIntimacyUpgradeTips)
            tvIntimacyContent = contentView.findViewById(R.id.tvIntimacyContent)
            val dialog = MessageDialog2.Builder(context)
                    .setHorizonMargin(36f)
                    .setContentView(contentView)
                    .create()
            // Uses a null-safe call, so a layout without this view just has no close handler.
            contentView.findViewById<View>(R.id.ivIntimacyClose)?.setOnClickListener {
                if (dialog.isShowing) {
                    dialog.cancel()
                }
            }
            return@lazy dialog
        }
        return@lazy null
    }

    /**
     * @param currentIntimacy 当前亲密度信息
     */
    fun bind(currentIntimacy: IntimacyEntity, userInfo: IMUserInfo?) {
        // Reading normalDialog here is what assigns the view fields used below, so this must come
        // before any of them.
        val dialog = this.normalDialog ?: return
        val context = this.contextReference.get() ?: return
        // Clamped so the drawable name stays within qm1 to qm8; for example, level 0 gives qm1 and
        // level 12 gives qm8.
        val intimacyLevel = currentIntimacy.intimacyLevel.coerceIn(1, 8)
        this.ivIntimacyLevel.setImageResource(ToastUtils.getDrawableResId("qm${intimacyLevel}"))
        this.tvIntimacyValue.text = ToastUtils.getString(R.string.intimacy_dialog_value, currentIntimacy.intimacy)
        // For example, intimacy 40 with nextIntimacy 100 gives 60 in the tip; zero or less hides
        // the tip.
        val needValue = currentIntimacy.nextIntimacy - currentIntimacy.intimacy
        if (needValue > 0) {
            this.tvIntimacyUpgradeTips.text = ToastUtils.getString(R.string.intimacy_dialog_upgrade_tips, needValue)
            this.tvIntimacyUpgradeTips.visibility = View.VISIBLE
        } else {
            this.tvIntimacyUpgradeTips.visibility = View.GONE
        }
        this.tvIntimacyContent.text = MFConfig.getInstance().intimacyTips
        // The left avatar comes from the optional userInfo, the right from the signed-in user's
        // config.
        val leftAvatarBuilder = ImageLoaderManager.getInstance().newBuilder()
                .setErrorRes(R.drawable.im_avatar_default)
                .setPlaceholderRes(R.drawable.im_avatar_default)
                .setModel(userInfo?.headPic ?: "")
        leftAvatarBuilder.into(context, this.civLeft)
        val rightAvatarBuilder = ImageLoaderManager.getInstance().newBuilder()
                .setErrorRes(R.drawable.im_avatar_default)
                .setPlaceholderRes(R.drawable.im_avatar_default)
                .setModel(UserInfoConfig.getInstance().headPic)
        rightAvatarBuilder.into(context, this.civRight)
        // The check lets bind be called again while open, refreshing the content without showing
        // twice.
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun isShowing(): Boolean {
        return this.normalDialog?.isShowing ?: false
    }
}
