/*
 * Hosts a UrlFragment full-screen inside a translucent, untitled dialog and relays its JavaScript
 * bridge callbacks to a caller-supplied JsShareListener. newInstance packs the URL, pay type and
 * live flag into arguments; onCreate reads them, creates the UrlFragment in containerUrl and hands
 * it the callback wrapper. The first onStart shows the progress bar and close button, and the
 * wrapper's onShareResult ends that loading state. The wrapper reaches UrlFragment only in
 * onCreate, so setCallback has to be called before the dialog is shown. The listener set with
 * setDismissListener hears of every dismissal.
 */
package com.lormedex.calridex.live.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.orhanobut.logger.Logger
import com.lormedex.calridex.R
import com.lormedex.calridex.common.jsbridge.JsShareListener
import com.lormedex.calridex.common.jsbridge.UrlFragment
import com.lormedex.calridex.common.share.ShareEntity
import com.gj.basemodule.utils.replace
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.dialog_live_full_webview.*
import tv.zenlemex.core.util.ToastUtils

@ContainerOptions(CacheImplementation.SPARSE_ARRAY)
class LiveFullWebViewDialog : DialogFragment() {
    companion object {
        @JvmField val TAG = "LiveFullUrlDialog"

        @JvmStatic @JvmOverloads fun newInstance(url: String, payType: Int, isLive: Boolean = false): LiveFullWebViewDialog {
            return LiveFullWebViewDialog().apply {
                arguments = Bundle().apply {
                    putString("extra_url", url)
                    putInt("extra_pay_type", payType)
                    putBoolean("extra_is_live", isLive)
                }
            }
        }
    }

    private lateinit var urlFragment: UrlFragment
    private var loadStarted = false
    /**
     * 标记网页是否加载完毕
     */
    var loadFinished = false
    /**
     * This wraps the caller's listener and stays null unless setCallback ran; if it is still null
     * in onCreate, UrlFragment is given null.
     */
    private var callbackDelegate: CallbackDelegate? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bars are white, the status bar icons switch to dark automatically, and the status
        // bar is drawn at half alpha.
        ImmersionBar.with(this)
                .fitsSystemWindows(true).statusBarColor(R.color.white)
                .autoStatusBarDarkModeEnable(true, 1f)
                .statusBarAlpha(0.5f).navigationBarColor(R.color.white)
                .init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_live_full_webview, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)

        // The URL is required, and the !! calls throw if the arguments or the string are missing;
        // a missing pay type reads as 0 and a missing live flag as false.
        val url = arguments!!.getString("extra_url")!!
        val payType = arguments!!.getInt("extra_pay_type")
        val isLive = arguments!!.getBoolean("extra_is_live")
        urlFragment = UrlFragment.newInstance(url, payType, isLive, true)
        // As a child fragment, UrlFragment follows this dialog's lifecycle and is placed in
        // containerUrl once the view exists.
        childFragmentManager.replace(urlFragment, R.id.containerUrl)

        // Only this call passes the wrapper to UrlFragment, so a setCallback made later never
        // reaches it.
        urlFragment.setShareListener(callbackDelegate)
    }

    override fun onStart() {
        super.onStart()
        // Only the first start shows the progress and sizes the window
        if (loadStarted) return
        this.loadStarted = true
        showProgress()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The close button shows while the page loads, so a page that hangs can be left.
        btnClose.visibility = View.VISIBLE
        btnClose.setOnClickListener { dismiss() }
    }

    fun invokeMethod(method: String) {
        try {
            // Any exception is logged and dropped, including UninitializedPropertyAccessException
            // when this runs before onCreate has set urlFragment.
            urlFragment.callJs(method)
        } catch (e: java.lang.Exception) {
            Logger.e(e, e.message ?: "null")
        }
    }

    fun setDismissListener(dismissListener: DialogInterface.OnDismissListener) {
        this.dismissListener = dismissListener
    }

    fun setCallback(callback: JsShareListener) {
        this.callbackDelegate = CallbackDelegate(callback)
    }

    private inner class CallbackDelegate(private val delegate: JsShareListener) : JsShareListener {
        override fun onShareResult(success: Boolean, message: String?, extra: String?) {
            // The page counts as loaded even when success is false.
            loadFinished = true
            delegate.onShareResult(success, message, extra)
            hideProgress()
            btnClose.visibility = View.GONE
            // On failure the dialog closes and the user sees the load_error toast.
            if (!success) {
                this@LiveFullWebViewDialog.dismiss()
                ToastUtils.showToast(R.string.load_error)
            }
        }

        /**
         * This dialog is closed before the caller is told.
         */
        override fun dismissDialog() {
            this@LiveFullWebViewDialog.dismiss()
            delegate.dismissDialog()
        }

        override fun notifyShareSuccess() {
            delegate.notifyShareSuccess()
        }

        override fun showMessage(message: Int) {
            delegate.showMessage(message)
        }

        override fun shareWith(shareData: ShareEntity) {
            delegate.shareWith(shareData)
        }

        override fun openUrl(coin: String) {
            delegate.openUrl(coin)
        }

        override fun setTitleAndUrl(title: String, url: String) {
            delegate.setTitleAndUrl(title, url)
        }

        override fun setProgress(newProgress: Int) {
            delegate.setProgress(newProgress)
        }

        override fun showError(title: String) {
            delegate.showError(title)
        }

        override fun setShareChannel(channel: Int) {
            delegate.setShareChannel(channel)
        }
    }

    override fun onDestroyView() {
        // The progress bar is hidden and the wrapper field cleared before the views are torn down.
        hideProgress()
        this.callbackDelegate = null
        super.onDestroyView()
    }

    private fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    fun isDialogShowing(): Boolean {
        // The result is false when no dialog exists yet or the dialog is not on screen.
        return dialog != null && dialog?.isShowing == true
    }

    override fun dismiss() {
        // An exception from the base dismissal, for instance once the state is already saved, is
        // swallowed, so the call has no effect instead of crashing.
        try {
            // The listener hears of the dismissal in onDismiss, however the dialog is closed.
            super.dismiss()
        } catch (e: java.lang.Exception) {
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener receives the same DialogInterface that the base class handled.
        dismissListener?.onDismiss(dialog)
    }
}
