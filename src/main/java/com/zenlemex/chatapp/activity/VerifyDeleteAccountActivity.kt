/*
 * Screen for deleting the user's account after SMS verification of a phone number. Tapping
 * tvGetCode validates the phone field and calls sendLockSms, and the countdown starts only after
 * that request succeeds. Tapping btnDelete validates the phone and code fields and then opens
 * ConfirmDeleteAccountDialog. The deletion request is sent from the handler for
 * DeleteAccountEvent, received over EventBus. That handler works only between registration in
 * initListener and unregistration in onDestroy, and both network calls are disposed on ON_DESTROY.
 */
package com.zenlemex.chatapp.activity

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.ui.widget.BindClearEditText
import com.gj.basemodule.ui.widget.NormalButton
import com.zenlemex.chatapp.user.UserRepository
import com.zenlemex.chatapp.widgets.ConfirmDeleteAccountDialog
import com.zenlemex.chatapp.widgets.DeleteAccountEvent
import com.zenlemex.login.LoginHelper
import com.lormedex.calridex.ui.widget.CodeCountDownTextView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

class VerifyDeleteAccountActivity : BaseMFragmentActivity() {

    /**
     * Assigned only in showConfirmDialog, with a fresh dialog on each call; reading it before the
     * first confirmation throws UninitializedPropertyAccessException.
     */
    lateinit var confirmDeleteAccountDialog: ConfirmDeleteAccountDialog

    override fun getLayoutId() = R.layout.activity_verify_delect_account

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.delete_account)
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
        // Empties the phone field; the text watcher below then hides this icon again because the
        // text is now empty.
        findViewById<ImageView>(R.id.ivDeletePhone).setOnClickListener {
            findViewById<BindClearEditText>(R.id.etPhone).text?.clear()
        }
    }

    override fun initListener() {
        // Needed so onMainEvent receives DeleteAccountEvent; paired with unregister in onDestroy,
        // since registering the same subscriber twice throws.
        EventBus.getDefault().register(this)
        findViewById<CodeCountDownTextView>(R.id.tvGetCode).setOnClickListener {
            requestVerifyCode()
        }
        findViewById<NormalButton>(R.id.btnDelete).setOnClickListener {
            confirmDelete()
        }
        findViewById<BindClearEditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Keeps the clear icon visible only while the phone field holds text.
                if (s!!.isNotEmpty()) {
                    findViewById<ImageView>(R.id.ivDeletePhone).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ivDeletePhone).visibility = View.GONE
                }
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops events from reaching a destroyed activity whose views
        // onMainEvent would read.
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("CheckResult")
    fun requestVerifyCode() {
        // The empty check runs before the length check, so an empty field gets the input prompt
        // rather than the invalid-number message.
        if (TextUtils.isEmpty(findViewById<BindClearEditText>(R.id.etPhone).text)) {
            ToastUtils.showToast(R.string.input_mobile_11)
            findViewById<BindClearEditText>(R.id.etPhone).requestFocus()
            return
        }
        // Counts characters only: "1380013" has 7 and is rejected, while any text of 11 or more
        // characters passes.
        if (findViewById<BindClearEditText>(R.id.etPhone).text!!.length < 11) {
            ToastUtils.showToast(R.string.invalid_mobile)
            findViewById<BindClearEditText>(R.id.etPhone).requestFocus()
            return
        }
        // AutoDispose drops the callback once the activity is destroyed, so a late response cannot
        // start the countdown on a dead view.
        UserRepository.getInstance().sendLockSms(findViewById<BindClearEditText>(R.id.etPhone).text.toString())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<ApiResponse2>() {
                override fun onResponse(t: ApiResponse2) {
                    findViewById<CodeCountDownTextView>(R.id.tvGetCode).start()
                }
            })
    }

    fun showConfirmDialog() {
        confirmDeleteAccountDialog = ConfirmDeleteAccountDialog()
        // An empty tag is passed, so the dialog cannot be told apart by tag in the fragment
        // manager.
        confirmDeleteAccountDialog.show(supportFragmentManager, "")
    }

    fun confirmDelete() {
        // Checks run in the order phone empty, code empty, phone too short; only the code check
        // moves focus to its field.
        if (TextUtils.isEmpty(findViewById<BindClearEditText>(R.id.etPhone).text)) {
            ToastUtils.showToast(R.string.input_mobile_11)
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etVerifyCode).text)) {
            ToastUtils.showToast(R.string.please_input_verify_code)
            findViewById<EditText>(R.id.etVerifyCode).requestFocus()
            return
        }
        if (findViewById<BindClearEditText>(R.id.etPhone).text!!.length < 11) {
            ToastUtils.showToast(R.string.invalid_mobile)
            return
        }
        showConfirmDialog()
    }

    /**
     * Delivered on the main thread because the handler reads a view, shows toasts and finishes the
     * activity. Only the verification code is sent; the phone number is not passed to
     * deleteAccount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(deleteAccountEvent: DeleteAccountEvent) {
        UserRepository.getInstance().deleteAccount(findViewById<EditText>(R.id.etVerifyCode).text.toString())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<ApiResponse2>() {
                override fun onResponse(t: ApiResponse2) {
                    // On success, login is opened before this screen finishes, and the server's
                    // message is shown.
                    LoginHelper.startLogin(this@VerifyDeleteAccountActivity, true)
                    ToastUtils.showMessage(t.message)
                    finish()
                }

                override fun onError(e: Throwable) {
                    // Base error handling runs first; the exception's message is then shown as
                    // well.
                    super.onError(e)
                    ToastUtils.showMessage(e.message)
                }
            })
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(context: Context) {
            val intent = Intent(context, VerifyDeleteAccountActivity::class.java)
            // An Application context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
            // added; any other context starts the activity in its current task.
            if (context is Application) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
