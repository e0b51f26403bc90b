/*
 * Shows a message dialog that is configured through a nested Builder, which collects texts,
 * listeners, gravities and flags and hands them to the private constructor. The dialog lays itself
 * out in onCreate, picking one of three layouts depending on which of title and message are set,
 * and throws if neither is. Each button dismisses the dialog first and then calls its listener.
 */
package com.gj.basemodule.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.gj.basemodule.R
import m.framework.utils.Utils
import tv.zenlemex.core.util.ToastUtils

class MessageDialog private constructor(context: Context, private val title: CharSequence? = null,
                                        private val message: CharSequence? = null, private val positiveText: CharSequence? = null,
                                        private val negativeText: CharSequence? = null, private val positiveListener: View.OnClickListener? = null,
                                        private val negativeListener: View.OnClickListener? = null, private val titleGravity: Int,
                                        private val messageGravity: Int, private val singlePositiveButton: Boolean, private val cancelableOnTouchOutside: Boolean) : BaseDialog(context, R.style.base_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_beauty)
        setCanceledOnTouchOutside(cancelableOnTouchOutside)
        window?.let {
            // Sizes the window to the screen width minus a 37dp margin on each side; for example,
            // on a 1080px screen where dpToPx(37) returns 111, the width is 1080 - 222 = 858px.
            it.attributes?.width = Utils.getScreenWidth(ToastUtils.getContext()) - ToastUtils.dpToPx(37) * 2
        }
        //只有消息：隐藏标题
        if (title == null && message != null) {
            findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
            findViewById<TextView>(R.id.tvMessage).text = message
            // A gravity of 0 means no gravity was chosen, so the layout's own gravity is kept.
            if (messageGravity != 0) {
                findViewById<TextView>(R.id.tvMessage).gravity = messageGravity
            }
        } else if (title != null && message != null) {
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).text = title
            findViewById<TextView>(R.id.tvMessage).text = message
            // With both texts present, the title is always centred whatever titleGravity holds.
            findViewById<TextView>(R.id.tvTitle).gravity = Gravity.CENTER
            if (messageGravity != 0) {
                findViewById<TextView>(R.id.tvMessage).gravity = messageGravity
            }
        } else if (title != null) {
            //只有标题：在消息控件中显示标题
            findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
            // With only a title, the title view is hidden and the title text goes into the message
            // view instead.
            findViewById<TextView>(R.id.tvMessage).text = title
            // The text is centred only when titleGravity is 0; any other value leaves the layout's
            // gravity in place.
            if (titleGravity == 0) {
                findViewById<TextView>(R.id.tvMessage).gravity = Gravity.CENTER
            }
            // TextView.setTextSize with a float interprets the value as sp, so the text shows at
            // 16sp.
            findViewById<TextView>(R.id.tvMessage).textSize = 16F
        } else {
            // Because this check runs in onCreate, a builder with neither a title nor a message
            // fails only when the dialog is first shown, not when build() is called.
            throw IllegalArgumentException("title and message were null!!!")
        }
        // In single-button mode the cancel button is hidden and gets no click handler, so
        // negativeText and negativeListener have no effect.
        if (singlePositiveButton) {
            findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
            // If negativeText is null, the button keeps the label from the layout.
            negativeText?.let {
                findViewById<TextView>(R.id.btnCancel).text = it
            }
            findViewById<TextView>(R.id.btnCancel).setOnClickListener {
                // Dismisses the dialog before calling the listener, which receives the clicked
                // button view.
                dismiss()
                negativeListener?.onClick(it)
            }
        }
        // If positiveText is null, the confirm button keeps the label from the layout.
        positiveText?.let {
            findViewById<TextView>(R.id.btnConfirm).text = it
        }
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            dismiss()
            positiveListener?.onClick(it)
        }
    }

    class Builder(context: Context) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        private var positiveListener: View.OnClickListener? = null
        private var negativeListener: View.OnClickListener? = null
        private var titleGravity: Int = 0
        private var messageGravity: Int = 0
        private var singlePositiveButton: Boolean = false
        /**
         * By default the dialog shows two buttons and can be cancelled by touching outside it.
         */
        private var cancelableOnTouchOutside: Boolean = true

        private val context: Context
        private var dimAmount: Float

        init {
            this.context = context
            this.dimAmount = -1.0f
        }


        fun setTitle(title: CharSequence): Builder {
            this.title = title
            return this
        }

        fun setTitleRes(@StringRes title: Int): Builder {
            this.title = getString(title)
            return this
        }

        fun setMessage(message: CharSequence): Builder {
            this.message = message
            return this
        }

        fun setMessageRes(@StringRes message: Int): Builder {
            this.message = getString(message)
            return this
        }

        fun setPositiveText(positiveText: CharSequence): Builder {
            this.positiveText = positiveText
            return this
        }

        fun setPositiveTextRes(@StringRes positiveText: Int): Builder {
            this.positiveText = getString(positiveText)
            return this
        }

        fun setNegativeText(negativeText: CharSequence): Builder {
            this.negativeText = negativeText
            return this
        }

        fun setNegativeTextRes(@StringRes negativeText: Int): Builder {
            this.negativeText = getString(negativeText)
            return this
        }

        fun setMessageGravity(gravity: Int): Builder {
            this.messageGravity = gravity
            return this
        }

        /**
         * Writes the same messageGravity field as setMessageGravity, so whichever of the two is
         * called last wins.
         */
        fun setGravity(gravity: Int): Builder {
            this.messageGravity = gravity
            return this
        }

        fun setCancelableOnTouchOutside(cancelableOnTouchOutside: Boolean): Builder {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside
            return this
        }

        fun setSinglePositiveButton(singlePositiveButton: Boolean): Builder {
            this.singlePositiveButton = singlePositiveButton
            return this
        }

        fun setPositiveListener(positiveListener: View.OnClickListener): Builder {
            this.positiveListener = positiveListener
            return this
        }

        fun setNegativeListener(negativeListener: View.OnClickListener): Builder {
            this.negativeListener = negativeListener
            return this
        }

        /**
         * Resolves the string through ToastUtils rather than the builder's own context.
         */
        private fun getString(@StringRes id: Int): String {
            return ToastUtils.getString(id)
        }

        /**
         * Passes every collected value through without checking it, so a missing title and message
         * is only caught in onCreate.
         */
        fun build(): MessageDialog = MessageDialog(context, title, message, positiveText,
                negativeText, positiveListener, negativeListener, titleGravity,
                messageGravity, singlePositiveButton, cancelableOnTouchOutside)
    }
}
