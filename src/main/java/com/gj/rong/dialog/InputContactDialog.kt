/*
 * Builds, on first use, a dialog where the user types contact details, and passes the trimmed text
 * to the callback given at construction. The dialog, its input field and the click and dismiss
 * handlers are created together the first time normalDialog is read, by show or isShowing.
 * vContent stays unassigned until that happens. show prefills the field from stored contact info
 * before opening. Confirm rejects blank input by showing the field's hint as a toast, and every
 * dismissal clears the field.
 */
package com.gj.rong.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import com.gj.basemodule.config.AppPrefs
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.rong.R
import tv.zenlemex.core.util.ToastUtils
import java.lang.ref.SoftReference

/**
 * 输入联系方式
 */
class InputContactDialog(ctx: Context, private val block: (content: String) -> Unit) {

    /**
     * Held softly; if the context has been collected when the dialog is first needed, no dialog is
     * built and show does nothing.
     */
    private val contextRef = SoftReference<Context>(ctx)

    private lateinit var vContent: EditText

    /**
     * Computed once; a null result is cached too, so a collected context leaves the dialog
     * permanently absent.
     */
    private val normalDialog: MessageDialog2? by lazy {
        val context = contextRef.get()
        if (context != null) {
            val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input_contact, null)
            val dialog = MessageDialog2.Builder(context)
                    .setHorizonMargin(37f)
                    .setContentView(contentView)
                    .create()
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            this.vContent = contentView.findViewById(R.id.vContent)
            contentView.findViewById<View>(R.id.vConfirm).setOnClickListener {
                if (ToastUtils.isFastClick()) {
                    return@setOnClickListener
                }
                // Trimmed before the check, so input of only spaces counts as empty and never
                // reaches block.
                val content = this.vContent.text.trim().toString()
                if (content.isEmpty()) {
                    ToastUtils.showToast(this.vContent.hint.toString())
                    return@setOnClickListener
                }
                // The callback runs before cancel, whose dismissal then clears the field.
                block.invoke(content)
                if (dialog.isShowing) {
                    dialog.cancel()
                }
            }
            val closeView: View? = contentView.findViewById(R.id.vClose)
            closeView?.setOnClickListener {
                if (dialog.isShowing) {
                    dialog.cancel()
                }
            }
            // Clears the input on every dismissal; the next show refills it only when stored
            // contact info is non-empty.
            dialog.setOnDismissListener {
                this.vContent.setText("")
            }
            return@lazy dialog
        }
        return@lazy null
    }

    fun show() {
        val dialog = this.normalDialog ?: return
        val contactInfo: CharSequence? = AppPrefs.getInstance().contactInfo
        if (!contactInfo.isNullOrEmpty()) {
            this.vContent.setText(contactInfo)
            this.vContent.setSelection(this.vContent.length())
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun isShowing(): Boolean {
        return this.normalDialog?.isShowing ?: false
    }
}
