/*
 * Shows a configurable message dialog whose settings are gathered by the nested Builder and passed
 * whole to a private constructor through create(). When the dialog is first created, onCreate
 * either inflates the standard layout and fills in the title, message, buttons, bottom line and
 * close icon, or installs a caller-supplied view instead. In both cases it applies the cancel
 * flags and sizes the window to the screen width minus a horizontal margin on each side. Every
 * setting is fixed at construction, so the Builder must be fully configured before create() is
 * called.
 */
package com.gj.basemodule.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.StringRes
import com.gj.basemodule.R

/**
 * The constructor is private, so instances come only from Builder.create(). A gravity of 0 means
 * "use the default", and a height or width of 0 or less means "leave the window's size alone".
 */
class MessageDialog2 private constructor(
    context: Context,
    private val title: CharSequence? = null,
    private val message: CharSequence? = null,
    private val positiveText: CharSequence? = null,
    private val negativeText: CharSequence? = null,
    private val positiveListener: View.OnClickListener? = null,
    private val negativeListener: View.OnClickListener? = null,
    private val bottomListener: View.OnClickListener? = null,
    private val titleGravity: Int,
    private val messageGravity: Int,
    private val isSinglePositiveButton: Boolean,
    private val isCancelableOnTouchOutside: Boolean,
    private val isCancelableOnBack: Boolean,
    private val autoClose: Boolean,
    private val horizonMargin: Float,
    private val contentHeight: Int,
    private val contentWidth: Int,
    private val contentView: View? = null,
    private val bottomMsg: SpannableString? = null,
    private val showClose: Boolean,
    private val closeListener: View.OnClickListener? = null
) : BaseDialog(context, R.style.base_dialog) {


    /**
     * Runs once, when the dialog is first created, usually on its first show(). Any error in the
     * settings, such as having no title and no message, shows up here rather than in create().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A custom content view bypasses the whole standard layout, so the text, button,
        // bottom-line and close-icon settings are ignored for it.
        if (contentView == null) {
            this.setContentView(R.layout.dialog_normal)
            this.setCanceledOnTouchOutside(isCancelableOnTouchOutside)
            this.setCancelable(isCancelableOnBack)
            // Example: on a 1080 px wide screen at density 3, the default margin of 37 dp becomes
            // 111 px. The window width is then 1080 − 2 × 111 = 858 px.
            window?.attributes?.width =
                getScreenSize(context)[0] - dpToPx(context, horizonMargin) * 2
            // contentHeight is applied as a raw pixel value with no dp conversion. The Builder
            // default of -1 leaves the height unchanged.
            if (contentHeight > 0) window?.attributes?.height = contentHeight
            // Four cases: message only hides the title view; title plus message shows both; title
            // only puts the title into the message view instead; neither of them throws.
            if (title == null && message != null) {
                findViewById<TextView>(R.id.tvTitle)!!.visibility = View.GONE
                findViewById<TextView>(R.id.tvMessage)!!.text = message
                if (messageGravity != 0) {
                    findViewById<TextView>(R.id.tvMessage)!!.gravity = messageGravity
                }
            } else if (title != null && message != null) {
                findViewById<TextView>(R.id.tvTitle)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTitle)!!.text = title
                findViewById<TextView>(R.id.tvMessage)!!.text = message
                // When both texts are present and no title gravity was given, the title is
                // centred. The message keeps the layout's gravity unless one was set.
                if (titleGravity == 0) {
                    findViewById<TextView>(R.id.tvTitle)!!.gravity = Gravity.CENTER
                } else {
                    findViewById<TextView>(R.id.tvTitle)!!.gravity = titleGravity
                }
                if (messageGravity != 0) {
                    findViewById<TextView>(R.id.tvMessage)!!.gravity = messageGravity
                }
            } else if (title != null && message == null) {
                // With a title and no message, the title text is shown in tvMessage at 16 sp. That
                // way only one text view is visible and the title view stays hidden.
                findViewById<TextView>(R.id.tvTitle)!!.visibility = View.GONE
                findViewById<TextView>(R.id.tvMessage)!!.text = title
                if (titleGravity == 0) {
                    findViewById<TextView>(R.id.tvMessage)!!.gravity = Gravity.CENTER
                }
                findViewById<TextView>(R.id.tvMessage)!!.textSize = 16f
            } else {
                // This exception is raised in onCreate, so it surfaces when the dialog is shown,
                // not when the Builder builds it.
                throw IllegalArgumentException("title and message were null!!!")
            }
            // LinkMovementMethod lets link spans in the message text (or in the title, in the
            // title-only case) respond to taps.
            findViewById<TextView>(R.id.tvMessage)!!.movementMethod =
                LinkMovementMethod.getInstance()
            // In single-button mode only the confirm button stays visible, and the negative text
            // and listener are never used.
            if (isSinglePositiveButton) {
                findViewById<TextView>(R.id.btnCancel)!!.visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.btnCancel)!!.visibility = View.VISIBLE
                if (negativeText != null) findViewById<TextView>(R.id.btnCancel)!!.text =
                    negativeText
                findViewById<TextView>(R.id.btnCancel)!!.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(view: View) {
                        // With autoClose, the dialog is dismissed before the caller's listener
                        // runs. With autoClose off, the listener has to dismiss the dialog itself.
                        if (autoClose) dismiss()
                        negativeListener?.onClick(view)
                    }
                })
            }
            if (positiveText != null) findViewById<TextView>(R.id.btnConfirm)!!.text = positiveText
            findViewById<TextView>(R.id.btnConfirm)!!.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    if (autoClose) dismiss()
                    positiveListener?.onClick(view)
                }
            })

            // TextUtils.isEmpty covers both null and zero length. If bottomMsg is empty, tvBottom
            // keeps whatever visibility the layout gives it.
            if (!TextUtils.isEmpty(bottomMsg)) {
                findViewById<TextView>(R.id.tvBottom)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvBottom)!!.text = bottomMsg
            }
            findViewById<TextView>(R.id.tvBottom)!!.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    // Unlike the two buttons, the bottom line and the close icon always dismiss
                    // the dialog, whatever autoClose is set to.
                    dismiss()
                    bottomListener?.onClick(view)
                }
            })

            findViewById<ImageButton>(R.id.ivClose)!!.visibility =
                if (showClose) View.VISIBLE else View.GONE
            findViewById<ImageButton>(R.id.ivClose)!!.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dismiss()
                        closeListener?.onClick(view)
                    }
                })

        } else {
            //自定义界面
            this.setContentView(contentView)
            this.setCanceledOnTouchOutside(isCancelableOnTouchOutside)
            this.setCancelable(isCancelableOnBack)
            // The custom branch repeats the sizing from the standard branch. In this branch only,
            // a positive contentWidth then replaces the margin-based width.
            window?.attributes?.width =
                getScreenSize(context)[0] - dpToPx(context, horizonMargin) * 2
            if (contentHeight > 0) window?.attributes?.height = contentHeight
            if (contentWidth > 0) window?.attributes?.width = contentWidth

        }

    }

    /**
     * Returns the display's width and height in pixels, as element 0 and element 1, read from the
     * default display of the window service.
     */
    private fun getScreenSize(context: Context): IntArray {
        val widthAndHeight = IntArray(2)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)
        widthAndHeight[0] = displayMetrics.widthPixels
        widthAndHeight[1] = displayMetrics.heightPixels
        return widthAndHeight
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 37 dp at density 2.75
     * is 101.75, which becomes 102.
     */
    private fun dpToPx(context: Context, dps: Float): Int {
        return (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dps, context.resources.displayMetrics
        ) + 0.5f).toInt()
    }


    /**
     * Collects the settings in mutable fields, all of which have defaults: both cancel flags and
     * autoClose start as true, the margin is 37 dp, and the close icon is hidden. create() then
     * hands all of them to the dialog at once.
     */
    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        private var positiveListener: View.OnClickListener? = null
        private var negativeListener: View.OnClickListener? = null
        private var bottomListener: View.OnClickListener? = null
        private var titleGravity = 0
        private var messageGravity = 0
        private var singlePositiveButton = false
        private var cancelableOnTouchOutside = true
        private var cancelableOnBack = true
        private var autoClose = true
        private var horizonMargin = 37f
        /**
         * A value of -1 marks the size as unset, because onCreate only applies values greater than
         * 0.
         */
        private var contentHeight = -1
        private var contentWidth = -1
        private var contentView: View? = null
        private var bottomMsg: SpannableString? = null
        private var showClose = false
        private var dimAmount = -1f
        private var closeListener: View.OnClickListener? = null
        fun setTitle(title: CharSequence): Builder {
            this.title = title
            return this
        }

        fun setTitle(@StringRes titleRes: Int): Builder {
            title = getString(titleRes)
            return this
        }

        fun setMessage(message: CharSequence): Builder {
            this.message = message
            return this
        }

        /**
         * Kotlin picks this overload for any argument whose static type is SpannableString. Such
         * text is therefore stored as bottomMsg and shown in tvBottom, not in the message area.
         */
        fun setMessage(message: SpannableString): Builder {
            bottomMsg = message
            return this
        }

        fun setMessage(@StringRes messageRes: Int): Builder {
            message = getString(messageRes)
            return this
        }

        fun setCloseListener(closeListener: View.OnClickListener?): Builder {
            this.closeListener = closeListener
            return this
        }

        fun setShowClose(showClose: Boolean): Builder {
            this.showClose = showClose
            return this
        }

        fun setPositiveText(positiveText: CharSequence): Builder {
            this.positiveText = positiveText
            return this
        }

        fun setPositiveText(@StringRes positiveTextRes: Int): Builder {
            positiveText = getString(positiveTextRes)
            return this
        }

        fun setNegativeListener(negativeListener: View.OnClickListener?): Builder {
            this.negativeListener = negativeListener
            return this
        }

        fun setCancelableOnTouchOutside(cancelableOnTouchOutside: Boolean): Builder {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside
            return this
        }

        fun setNegativeText(negativeText: CharSequence): Builder {
            this.negativeText = negativeText
            return this
        }

        fun setNegativeText(@StringRes negativeTextRes: Int): Builder {
            negativeText = getString(negativeTextRes)
            return this
        }

        fun setBottomListener(bottomListener: View.OnClickListener?): Builder {
            this.bottomListener = bottomListener
            return this
        }

        fun setCancelableOnBack(cancelableOnBack: Boolean): Builder {
            this.cancelableOnBack = cancelableOnBack
            return this
        }

        fun setSinglePositiveButton(singlePositiveButton: Boolean): Builder {
            this.singlePositiveButton = singlePositiveButton
            return this
        }

        fun setTitleGravity(gravity: Int): Builder {
            titleGravity = gravity
            return this
        }

        fun setMessageGravity(gravity: Int): Builder {
            messageGravity = gravity
            return this
        }

        fun setContentHeight(contentHeight: Int): Builder {
            this.contentHeight = contentHeight
            return this
        }

        fun setContentWidth(contentWidth: Int): Builder {
            this.contentWidth = contentWidth
            return this
        }

        fun setContentView(view: View): Builder {
            this.contentView = view
            return this
        }

        fun setAutoClose(autoClose: Boolean): Builder {
            this.autoClose = autoClose
            return this
        }

        fun setHorizonMargin(horizonMargin: Float): Builder {
            this.horizonMargin = horizonMargin
            return this
        }

        fun setPositiveListener(positiveListener: View.OnClickListener?): Builder {
            this.positiveListener = positiveListener
            return this
        }

        /**
         * This is an alias that delegates to setPositiveListener, so whichever of the two is
         * called last sets the listener.
         */
        fun setPositiveClickListener(positiveListener: View.OnClickListener?): Builder = setPositiveListener(positiveListener)

        /**
         * Whether back and a touch outside both cancel the dialog.
         */
        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelableOnBack = cancelable
            this.cancelableOnTouchOutside = cancelable
            return this
        }

        /**
         * Resolves the resource right away through the Builder's context, so the dialog receives
         * plain text rather than a resource id.
         */
        private fun getString(@StringRes res: Int): String = context.resources.getString(res)

        /**
         * Each call builds a new dialog from the current field values. Changing the Builder
         * afterwards does not affect dialogs that were already created.
         */
        fun create(): MessageDialog2 {
            return MessageDialog2(
                context,
                title,
                message,
                positiveText,
                negativeText,
                positiveListener,
                negativeListener,
                bottomListener,
                titleGravity,
                messageGravity,
                singlePositiveButton,
                cancelableOnTouchOutside,
                cancelableOnBack,
                autoClose,
                horizonMargin,
                contentHeight,
                contentWidth,
                contentView,
                bottomMsg,
                showClose,
                closeListener
            )
        }
    }
}
