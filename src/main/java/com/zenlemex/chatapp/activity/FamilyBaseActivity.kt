/*
 * Base activity for family screens that checks whether the user may apply to a family, then
 * collects a reason and submits the application. loadFamilyDetail cancels any earlier check and
 * calls canApply; on success it opens showApplyDialog, whose confirm button calls applyFamily,
 * which shows a spinning progress dialog while applyJoin runs. Both requests are bound to
 * ON_DESTROY, and server code 50210 from either one is passed to the overridable onApplyNotAllowed
 * hook. The submitDialog and progressDialog fields are shared state between these steps.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import com.lormedex.calridex.common.observer.NetworkObserver
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.zenlemex.chatapp.model.FamilyDetailModel
import com.zenlemex.chatapp.user.FamilyRepository
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.disposables.Disposable
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

abstract class FamilyBaseActivity : BaseMFragmentActivity() {

    /**
     * Holds the subscription of the latest canApply check, so a repeated loadFamilyDetail can
     * cancel the one still pending.
     */
    private var disposable: Disposable? = null
    /**
     * Built by showApplyDialog and dismissed by applyFamily on success, so showApplyDialog must
     * run before applyFamily.
     */
    private var submitDialog: MessageDialog2? = null
    /**
     * Created lazily by showProgress and set back to null by hideProgress, so each show after a
     * hide builds a new dialog.
     */
    private var progressDialog: AlertDialog? = null

    protected fun loadFamilyDetail(familyDetailModel: FamilyDetailModel) {
        // Cancelling a pending check keeps two quick calls from opening two application dialogs.
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
            }
        }
        FamilyRepository.getInstance()
            .canApply(familyDetailModel.fid)
            .doOnSubscribe { disposable = it }
            .`as`(
                AutoDispose.autoDisposable<ApiResponse2>(
                    AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                )
            )
            .subscribe(object : NetworkObserver<ApiResponse2>() {
                override fun isApiToastEnabled(e: ApiException?): Boolean {
                    // Code 50210 only adds a call to onApplyNotAllowed; whether a toast shows is
                    // still decided by the base class.
                    if (e!!.apiRetCode == 50210) {
                        onApplyNotAllowed(familyDetailModel.fid)
                    }
                    return super.isApiToastEnabled(e)
                }

                override fun onNext(t: ApiResponse2) {
                    // Only a successful canApply response opens the dialog; failures stay with
                    // NetworkObserver's handling.
                    showApplyDialog(familyDetailModel.fid)
                }
            })
    }

    // Called when the server answers an application with code 50210; does nothing by default.
    protected open fun onApplyNotAllowed(fid: String) {}

    protected fun showApplyDialog(fid: String) {
        // The layout is inflated without a parent and becomes the dialog's content; its own close
        // and confirm views drive the dialog.
        LayoutInflater.from(this)
            .inflate(R.layout.v_family_apply, null)
            .apply {
                submitDialog = MessageDialog2.Builder(this@FamilyBaseActivity)
                    .setContentView(this)
                    .setSinglePositiveButton(true)
                    .setPositiveText(R.string.family_submit_apply)
                    .create()

                val etReason = findViewById<EditText>(R.id.etReason)

                findViewById<View>(R.id.ivClose)
                    .setOnClickListener {
                        submitDialog!!.dismiss()
                    }

                findViewById<View>(R.id.btnConfirm)
                    .setOnClickListener {
                        // The reason is read at click time, so whatever text is present on confirm
                        // is sent, an empty string included.
                        val reason = etReason.text.toString()
                        applyFamily(fid, reason)
                    }
            }
        // submitDialog was assigned inside apply above, so it is set by the time it is shown.
        submitDialog!!.show()
    }

    private fun applyFamily(fid: String, reason: String) {
        // The spinner is hidden again in both onNext and onError.
        showProgress()
        FamilyRepository.getInstance()
            .applyJoin(fid, reason)
            .`as`(
                AutoDispose.autoDisposable<ApiResponse2>(
                    AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                )
            )
            .subscribe(object : NetworkObserver<ApiResponse2>() {
                override fun isApiToastEnabled(e: ApiException?): Boolean {
                    if (e!!.apiRetCode == 50210) {
                        onApplyNotAllowed(fid)
                    }
                    return super.isApiToastEnabled(e)
                }

                override fun onNext(t: ApiResponse2) {
                    ToastUtils.showToast(R.string.family_apply_success_toast)
                    // The application dialog closes only on success; after an error it stays open
                    // so the user can submit again.
                    submitDialog!!.dismiss()
                    hideProgress()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    hideProgress()
                }
            })
    }

    protected fun showProgress() {
        if (progressDialog == null) {
            progressDialog = createProgressDialog(this)
        }
        // The isShowing check avoids a second show() when calls overlap.
        if (!progressDialog!!.isShowing) {
            progressDialog!!.show()
        }
    }

    protected fun hideProgress() {
        if (progressDialog == null) {
            return
        }
        if (progressDialog!!.isShowing) {
            // A dialog that exists but is not showing is kept; a showing one has its animation
            // stopped and is dropped so the next showProgress makes a fresh one.
            progressDialog!!.findViewById<ImageView>(R.id.dialog_progress_iv).clearAnimation()
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    /**
     * The dialog is shown before findViewById because its view hierarchy is built when first
     * shown; it cannot be cancelled by the user while a request runs.
     */
    protected fun createProgressDialog(activity: Activity): AlertDialog {
        //自定义旋转加载dialog
        val dialog = AlertDialog.Builder(activity, R.style.BaseAlertDialog).create()
        val inflater = activity.layoutInflater
        dialog.window!!.setBackgroundDrawableResource(R.drawable.transparent_background)
        dialog.setView(inflater.inflate(R.layout.dialog_progress, null))
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val imageView = dialog.findViewById<ImageView>(R.id.dialog_progress_iv)
        val animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise)
        // A linear interpolator gives a steady rotation speed instead of easing in and out on each
        // turn.
        val lin = LinearInterpolator()
        animation.interpolator = lin
        imageView.startAnimation(animation)
        return dialog
    }

}
