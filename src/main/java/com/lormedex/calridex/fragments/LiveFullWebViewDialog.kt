/*
 * Shows a web page full screen in a dialog by hosting a UrlFragment child built from the url, pay
 * type and live flag stored in the arguments. A caller passes its JsBridgeAdapter to setCallback
 * before the dialog is created. onCreate then hands the wrapping CallbackDelegate to the
 * UrlFragment, which reports page events back through it. The delegate hides the progress bar and
 * close button once the page reports, dismisses on failure, and forwards every call to the
 * caller's adapter. Both dismiss and onCancel notify the optional dismiss listener.
 */
package com.lormedex.calridex.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.fourwy.mlynf.R
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.common.jsbridge.JsBridgeAdapter
import com.lormedex.calridex.common.jsbridge.UrlFragment
import com.lormedex.calridex.common.share.ShareEntity
import com.gyf.immersionbar.ImmersionBar
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.log.LogUtils
import tv.zenlemex.core.util.ToastUtils

/**
 * Description: 全屏显示网页的弹框
 */
class LiveFullWebViewDialog : DialogFragment() {

    private lateinit var urlFragment: UrlFragment
    /**
     * Guards onStart so the progress bar, full-screen window size and close button are set up only
     * on the first start, not each time the dialog comes back to the foreground.
     */
    private var started = false
    private var webCallback: CallbackDelegate? = null
    /**
     * Set once the page reports its load result, success or not, and never reset.
     */
    var pageLoaded = false
    private var dismissListener: DialogInterface.OnDismissListener? = null


    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    fun initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .fitsSystemWindows(true).statusBarColor(R.color.white)
                .autoStatusBarDarkModeEnable(true, 1f)
                .statusBarAlpha(0.5f).navigationBarColor(R.color.white)
                .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initImmersionBar()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_live_full_webview, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Translucent no-title theme; the window is stretched to full screen later in onStart.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
        // Forced non-null, so the dialog must be built through newInstance or with the same
        // argument keys.
        val args = arguments!!
        urlFragment = UrlFragment.newInstance(
                args.getString("extra_url")!!,
                args.getInt("extra_pay_type"),
                args.getBoolean("extra_is_live"),
                true
        )
        FragmentUtils.addFragment(childFragmentManager, urlFragment, R.id.containerUrl)
        // webCallback is handed over only here, so setCallback must be called before onCreate for
        // the UrlFragment to get the delegate; a later call only replaces the field.
        urlFragment.setShareListener(webCallback)
    }

    fun setDismissListener(dismissListener: DialogInterface.OnDismissListener) {
        this.dismissListener = dismissListener
    }

    fun setCallback(callback: JsBridgeAdapter) {
        webCallback = CallbackDelegate(callback)
    }

    override fun onStart() {
        super.onStart()
        if (started) {
            return
        }
        started = true
        showProgress()

        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        // The close button stays visible while the page loads, giving a way out if the page never
        // reports; onPageInfo hides it.
        val btnClose = requireView().findViewById<Button>(R.id.btnClose)
        btnClose.visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btnClose).setOnClickListener {
            dismiss()
        }
    }

    fun callJs(method: String) {
        // Any exception, including one from calling this before onCreate has set urlFragment, is
        // logged and swallowed.
        try {
            urlFragment.callJs(method)
        } catch (e: Exception) {
            Logger.error(e, e.message ?: "null")
        }

    }

    override fun onDestroyView() {
        // The view still exists at this point, so requireView in hideProgress can succeed.
        hideProgress()
        webCallback = null
        super.onDestroyView()
    }

    private fun showProgress() {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.GONE
    }

    fun isShowing(): Boolean {
        return if (dialog != null && dialog!!.isShowing) {
            true
        } else false
    }

    override fun dismiss() {
        try {
            // The listener is told before the fragment is dismissed, and an exception from either
            // step is swallowed.
            if (dismissListener != null) {
                dismissListener!!.onDismiss(dialog)
            }
            super.dismiss()
        } catch (e: Exception) {
        }

    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling the dialog does not go through the overridden dismiss, so the listener is
        // notified here as well.
        dismissListener?.onDismiss(dialog)
    }

    /**
     * Wraps the caller's adapter so the dialog can react to load results and close requests; every
     * other callback is passed straight through.
     */
    private inner class CallbackDelegate internal constructor(private val delegate: JsBridgeAdapter) : JsBridgeAdapter() {

        override fun onPageInfo(success: Boolean, language: String?, url: String?) {
            pageLoaded = true
            // The caller hears the result before the dialog updates or dismisses itself.
            delegate.onPageInfo(success, language, url)
            hideProgress()
            LogUtils.log(TAG, "-------网页加载状态-------" + success, true)
            LogUtils.print(TAG, "-------网页加载状态----view---" + view?.isShown)
            if (view?.isShown != true) {
                view?.visibility = View.VISIBLE
            }
            // A failed load closes the dialog and shows a load error toast.
            if (!success) {
                dismiss()
                ToastUtils.showToast(R.string.load_error)
            }
            val btnClose = requireView().findViewById<Button>(R.id.btnClose)
            btnClose.visibility = View.GONE
        }

        override fun onClose() {
            // Because dismiss notifies the dismiss listener synchronously, the caller's onClose
            // runs after that listener.
            dismiss()
            delegate.onClose()
        }

        override fun onShareData(shareData: ShareEntity) {
            delegate.onShareData(shareData)
        }

        override fun onSetResult(code: Int) {
            delegate.onSetResult(code)
        }

        override fun onSayHello(uid: String) {
            delegate.onSayHello(uid)
        }

        override fun onTitleChanged(title: String, url: String) {
            delegate.onTitleChanged(title, url)
        }

        override fun onPageEvent(count: Int) {
            delegate.onPageEvent(count)
        }

        override fun onTitleSet(title: String) {
            delegate.onTitleSet(title)
        }

        override fun setProgress(level: Int) {
            delegate.setProgress(level)
        }

        override fun openUrl(coin: String) {
            delegate.openUrl(coin)
        }

        override fun onAutoPickupRequested() {
            delegate.onAutoPickupRequested()
        }

        override fun onShareRequested() {
            delegate.onShareRequested()
        }
    }

    companion object {

        const val TAG = "LiveFullUrlDialog"

        @JvmStatic
        @JvmOverloads
        fun newInstance(url: String, payType: Int, isLive: Boolean = false): LiveFullWebViewDialog {
            val fragment = LiveFullWebViewDialog()
            val args = Bundle()
            args.putString("extra_url", url)
            args.putInt("extra_pay_type", payType)
            args.putBoolean("extra_is_live", isLive)
            fragment.arguments = args
            return fragment
        }
    }
}
