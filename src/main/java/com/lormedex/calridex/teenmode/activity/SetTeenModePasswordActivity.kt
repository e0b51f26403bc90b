/*
 * The first step of turning teen mode on: the user types a new four-character password. When the
 * fourth character arrives, the text is handed to ConfirmTeenModePasswordActivity and this screen
 * finishes. Pressing back on the confirm screen therefore does not return here.
 */
package com.lormedex.calridex.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.RelativeLayout
import com.lormedex.calridex.base.BaseFragmentActivity
import com.lormedex.calridex.ui.widget.PasswordInputEditText
import com.calridex.videolive.R

class SetTeenModePasswordActivity : BaseFragmentActivity(), TextWatcher {

    override fun setEventsListeners() {
        findViewById<PasswordInputEditText>(R.id.etPassWord).addTextChangedListener(this)
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_set_teen_mode_password
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<PasswordInputEditText>(R.id.etPassWord).removeTextChangedListener(this)
    }

    override fun initMembers() {
        findViewById<PasswordInputEditText>(R.id.etPassWord).post { findViewById<PasswordInputEditText>(R.id.etPassWord).requestFocus() }
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null) {
            return
        }
        // goToConfirm reads the field before finish. The transition is overridden after finish, so
        // the custom slide animations replace the default switch to the confirm screen.
        if (s.length == 4) {
            goToConfirm()
            finish()
            overridePendingTransition(R.anim.a_slide_in_right, R.anim.a_slide_in_left)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * The password travels to the confirm screen as a plain string intent extra.
     */
    private fun goToConfirm() = ConfirmTeenModePasswordActivity.start(this, findViewById<PasswordInputEditText>(R.id.etPassWord).text.toString())

    companion object {
        fun start(context: Context){
            val intent= Intent(context, SetTeenModePasswordActivity::class.java)
            context.startActivity(intent)
        }
    }
}
