/*
 * Shows a full-width dialog with a cover image, an optional underlined task link, a recharge
 * button and a close button. The newInstance factory writes the image URL and the task flag
 * straight into fields, and initViews reads them once the view exists. onStart stretches the
 * window to the display width, clears its background and stops outside touches from cancelling it.
 * Every button dismisses the dialog first, and only the close button then forwards the click to
 * the listener given through setClickListener.
 */
package com.gj.rong.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.route.service.ChatNormalService
import com.zenlemex.chatpay.R
import com.zenlemex.chatpay.common.ui.RechargeDialogManager
import kotlinx.android.synthetic.main.dialog_first_recharge.*
import tv.zenlemex.core.image.ImageLoaderManager
import tv.zenlemex.core.util.ToastUtils

/**
 * 首充弹框
 *
 */
class FirstRechargeDialogFragment : DialogFragment() {

    /**
     * If this is null, initViews passes an empty string to the image loader instead.
     */
    private var imageUrl: String? = null
    /**
     * Defaults to true, so a fragment built without newInstance shows the task link.
     */
    private var showTask = true
    /**
     * Optional, and only one is kept; it is called only by the close button, after dismiss, with
     * the clicked view.
     */
    private var clickListener: View.OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_first_recharge, container)
    }

    override fun onStart() {
        super.onStart()
        val metrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)
        // The width becomes the full display width in pixels, while the height keeps the window's
        // current attribute value.
        dialog!!.window!!.setLayout(metrics.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // This only affects touches outside the dialog; the back key can still cancel it.
        dialog!!.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    fun setClickListener(onClickListener: View.OnClickListener?) {
        this.clickListener = onClickListener
    }

    private fun initViews() {
        if (showTask) {
            // tvTask下划线
            val task = ToastUtils.getString(R.string.first_recharge_task)
            val spannableString = SpannableString(task)
            // The span runs from index 0 to task.length, so it covers the whole string;
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from being underlined.
            spannableString.setSpan(UnderlineSpan(), 0, task.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvTask.text = spannableString

            tvTask.setOnClickListener {
                val url = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL)
                // Opens the task-center web page through the service that ARouter resolves, then
                // closes this dialog.
                ARouter.getInstance().navigation(ChatNormalService::class.java).openWebPage(activity, url, false)
                dismiss()
            }

            tvTask.visibility = View.VISIBLE
        } else {
            tvTask.visibility = View.GONE
        }

        // 立刻充值
        tvRecharge.setOnClickListener {
            dismiss()
            (activity as? BaseMFragmentActivity)?.let { RechargeDialogManager().observeRechargeList(it) }
        }

        // 关闭
        ivClose.setOnClickListener{
            dismiss()
            clickListener?.onClick(it)
        }

        ImageLoaderManager.getInstance().newBuilder().setModel(imageUrl ?: "").into(ivCover.context, ivCover)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object FirstRechargeFactory {
        @JvmStatic
        fun newInstance(img: String, show: Boolean): FirstRechargeDialogFragment {
            val fragment = FirstRechargeDialogFragment()
            fragment.imageUrl = img
            fragment.showTask = show
            return fragment
        }
    }
}
