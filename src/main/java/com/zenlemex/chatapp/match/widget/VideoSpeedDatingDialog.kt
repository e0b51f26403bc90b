/*
 * Explains video speed dating in a dialog and records whether it should pop up automatically
 * again. The dialog and its views are built lazily on first use from a softly held context. show()
 * refills the text, preselects the toggle and opens the dialog, and the confirm button stores the
 * preference from the toggle before closing it.
 */
package com.zenlemex.chatapp.match.widget

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.fourwy.mlynf.R
import com.gj.basemodule.config.AppPrefs
import com.gj.basemodule.ui.dialog.MessageDialog2
import tv.zenlemex.core.util.ToastUtils
import java.lang.ref.SoftReference

/**
 * 视频速配的说明 dialog
 */
class VideoSpeedDatingDialog(ctx: Context) {

    /**
     * Held softly so the dialog does not pin the context; if it is cleared before first use, the
     * lazy value caches null and show() does nothing.
     */
    private val contextRef = SoftReference(ctx)
    /**
     * These are assigned only inside the normalDialog initializer, so read them only after that
     * has run, as show() does inside normalDialog?.apply.
     */
    private lateinit var tvDesc: TextView
    private lateinit var vNotShowAgain: View
    private lateinit var tvConfirm: TextView

    private val normalDialog: MessageDialog2? by lazy {
        val context = contextRef.get() ?: return@lazy null
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_video_speed_dating_desc, null)
        tvDesc = contentView.findViewById(R.id.tvDesc)
        tvConfirm = contentView.findViewById(R.id.tvConfirm)
        vNotShowAgain = contentView.findViewById(R.id.vNotShowAgain)
        val builder = MessageDialog2.Builder(context)
            .setHorizonMargin(19f)
            .setContentView(contentView)
            .setCancelableOnTouchOutside(false)
        val simpleDialog = builder.create()
        tvConfirm.setOnClickListener {
            // 点击了确定
            if (simpleDialog.isShowing) {
                // 如果点击了不再弹 就不会后续再弹了，如果没点击就会下次再弹
                AppPrefs.getInstance().isAutoPopupVideoSpeedDatingDesc = !vNotShowAgain.isSelected
                simpleDialog.cancel()
            }
        }
        vNotShowAgain.setOnClickListener {
            vNotShowAgain.isSelected = !vNotShowAgain.isSelected
        }
        simpleDialog
    }

    fun show() {
        normalDialog?.apply {
            tvDesc.text = Html.fromHtml(ToastUtils.getString(R.string.video_speed_dating_desc))
            // Selected by default, so confirming without touching the toggle stores false and the
            // dialog will not pop up automatically again.
            vNotShowAgain.isSelected = true
            if (!isShowing) {
                show()
            }
        }
    }

    fun isDialogShowing(): Boolean = normalDialog?.isShowing == true
}
