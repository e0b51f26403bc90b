/*
 * Turns teen mode off once the user types the stored password. As soon as the field holds four
 * characters, they are compared with the teen-mode password in AppPrefs. A match clears the
 * teen-mode flag, posts TeenModeEvent(1001) on the default EventBus and closes the screen. A
 * mismatch only shows a toast. A back button and a customer-service link are wired up in
 * setEventsListeners.
 */
package com.lormedex.calridex.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.RelativeLayout
import android.widget.TextView
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.base.BaseFragmentActivity
import com.lormedex.calridex.teenmode.model.TeenModeEvent
import com.lormedex.calridex.ui.widget.PasswordInputEditText
import com.calridex.videolive.R
import com.gj.basemodule.config.AppPrefs
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.ToastUtils

class CloseTeenModeActivity : BaseFragmentActivity(), TextWatcher {


    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { this.finish() }
        findViewById<PasswordInputEditText>(R.id.etPassWord).addTextChangedListener(this)
        findViewById<TextView>(R.id.tvService).setOnClickListener { openService() }
    }

    private fun openService() {
        Navigator.contactCustomerService(this)
    }


    override fun getLayoutRes(): Int {
        return R.layout.activity_close_teen_mode
    }

    override fun initMembers() {
        // Posting defers the focus request until the view has been attached, so it does not run
        // before the layout exists.
        findViewById<PasswordInputEditText>(R.id.etPassWord).post { findViewById<PasswordInputEditText>(R.id.etPassWord).requestFocus() }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<PasswordInputEditText>(R.id.etPassWord).removeTextChangedListener(this)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null) {
            return
        }
        // Input is compared only at exactly four characters, and a wrong entry is left in the
        // field rather than cleared.
        if (s.length == 4) {
            val workPassword = s.toString()
            if (workPassword != AppPrefs.getInstance().teenModePassword) {
                ToastUtils.showToast(R.string.wrong_password)
            } else {
                unlockTeenMode()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    companion object {
        fun start(context: Context){
            val intent= Intent(context, CloseTeenModeActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The preference is written before the event is posted, so subscribers that read AppPrefs when
     * handling it already see teen mode off.
     */
    private fun unlockTeenMode() {
        AppPrefs.getInstance().setTeenMode(false)
        EventBus.getDefault().post(TeenModeEvent(1001))
        finish()
    }


}
