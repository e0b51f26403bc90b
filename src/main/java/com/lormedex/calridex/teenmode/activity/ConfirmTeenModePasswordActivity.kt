/*
 * The second step of turning teen mode on: the user types the password again, and it is checked
 * against the one passed in by SetTeenModePasswordActivity. The Confirm button is enabled only
 * while four characters are entered. On tap, a match stores the flag and password in AppPrefs and
 * posts TeenModeEvent(1002). It then shows a toast, routes back to the chat main screen through
 * ARouter and finishes. A mismatch shows a toast and stays open.
 */
package com.lormedex.calridex.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.base.BaseFragmentActivity
import com.lormedex.calridex.teenmode.model.TeenModeEvent
import com.lormedex.calridex.ui.widget.PasswordInputEditText
import com.calridex.videolive.R
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.config.AppPrefs
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.ToastUtils

class ConfirmTeenModePasswordActivity : BaseFragmentActivity(), TextWatcher {

    /**
     * Holds the first entry, read from the intent extra. If the extra is missing it becomes an
     * empty string, which no four-character entry can match.
     */
    private lateinit var password: String

    override fun getLayoutRes(): Int {
        return R.layout.activity_confirm_teen_mode_password
    }

    override fun initData(savedInstanceState: Bundle?) {
        password = intent.getStringExtra(EXTRA_PASSWORD) ?: ""
    }

    override fun initMembers() {
        findViewById<PasswordInputEditText>(R.id.etPassWord).post { findViewById<PasswordInputEditText>(R.id.etPassWord).requestFocus() }
    }

    override fun setEventsListeners() {
        findViewById<PasswordInputEditText>(R.id.etPassWord).addTextChangedListener(this)
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { this.finish() }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // The button is enabled only at four characters, and the comparison runs again here,
            // so a different entry never gets saved.
            if (isPasswordValid()) submitPassword()
        }
    }

    private fun submitPassword() {
        OperationHelper.build().onEvent("clickConfirmButton")
        // The flag and password are saved before the event is posted, so subscribers reading
        // AppPrefs see teen mode already on.
        AppPrefs.getInstance().setTeenMode(true)
        AppPrefs.getInstance().setTeenModePassword(password)
        EventBus.getDefault().post(TeenModeEvent(1002))
        ToastUtils.showToast(R.string.teen_mode_open)
        // CLEAR_TOP with SINGLE_TOP brings back an existing chat main instance and removes the
        // activities stacked above it.
        val intent = ARouter.getInstance().build("/chat/ChatMainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.navigation()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<PasswordInputEditText>(R.id.etPassWord).removeTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null) {
            return
        }

        // Evaluated on every edit, so deleting a character after reaching four disables the button
        // again.
        findViewById<TextView>(R.id.tvConfirm).isEnabled = s.length == 4
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * @return 如果两次密码一致返回True，否则返回False并Toast提示
     */
    private fun isPasswordValid(): Boolean {
        val passwordEditText = findViewById<PasswordInputEditText>(R.id.etPassWord)
        // Exact string equality with the first entry: "1234" against "1234" passes, and "1243"
        // fails with a toast.
        val result = passwordEditText.text.toString() == password
        if (!result) {
            ToastUtils.showToast(R.string.password_are_not_same)
        }
        return result
    }

    companion object {
        private const val EXTRA_PASSWORD = "extra_password"

        fun start(context: Context,password:String){
            val intent= Intent(context, ConfirmTeenModePasswordActivity::class.java)
            intent.putExtra(EXTRA_PASSWORD,password)
            context.startActivity(intent)
        }
    }
}
