/*
 * An activity that covers the screen until the stored teen-mode password is typed or the next 6
 * a.m. arrives. Each time it starts, onStart posts a delayed message to AntiAddictionHandler that
 * finishes the activity at 06:00. Typing four characters compares them with the password kept in
 * AppPrefs. Back finishes it with RESULT_OK. The handler holds only a weak reference, so a long
 * pending message does not keep the activity alive.
 */
package com.lormedex.calridex.teenmode.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.base.BaseFragmentActivity
import com.lormedex.calridex.ui.widget.PasswordInputEditText
import com.calridex.videolive.R
import com.gj.basemodule.config.AppPrefs
import tv.zenlemex.core.util.ToastUtils
import java.lang.ref.WeakReference
import java.util.Calendar

class AntiAddictionActivity : BaseFragmentActivity(), TextWatcher {

    /**
     * Assigned in initData and used from onStart; initData must run first or the lateinit access
     * throws.
     */
    private lateinit var mAnitAddictionHandler: AntiAddictionHandler

    override fun setEventsListeners() {
        findViewById<TextView>(R.id.tvService).setOnClickListener {
            Navigator.contactCustomerService(this)
        }
        findViewById<PasswordInputEditText>(R.id.etPassWord).addTextChangedListener(this)

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_anti_addiction
    }

    override fun initData(savedInstanceState: Bundle?) {
        mAnitAddictionHandler = AntiAddictionHandler(this)
    }

    override fun initMembers() {
    }

    override fun onStart() {
        super.onStart()
        // Removing first leaves a single pending close message when the activity stops and starts
        // again, and the delay is worked out from the current clock each time.
        mAnitAddictionHandler.removeMessages(MSG_CHECK_TIME)
        mAnitAddictionHandler.sendEmptyMessageDelayed(MSG_CHECK_TIME, millisUntilSixAm())
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<PasswordInputEditText>(R.id.etPassWord).removeTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null) {
            return
        }
        // Only a full four-character entry is checked and shorter input is ignored. A wrong entry
        // shows a toast and leaves the text in the field.
        if (s.length == 4) {
            val workPassword = s.toString()
            if (workPassword != AppPrefs.getInstance().teenModePassword) {
                ToastUtils.showToast(R.string.wrong_password)
            } else {
                closeActivity()
            }
        }
    }

    private fun closeActivity() {
        finish()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onBackPressed() {
        // The password and timer paths call finish without setting a result, but back reports
        // RESULT_OK to the caller that used start.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private class AntiAddictionHandler(activity: AntiAddictionActivity) : Handler() {

        /**
         * 避免Activity内存泄漏
         */
        val activityRef: WeakReference<AntiAddictionActivity>

        init {
            activityRef = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The message can arrive after the activity has been collected, and in that case it is
            // dropped.
            val activity = activityRef.get() ?: return

            when (msg.what) {
                MSG_CHECK_TIME -> activity.closeActivity()
            }
        }

    }

    /**
     * @return 毫秒
     */
    private fun millisUntilSixAm(): Long {
        val calendar = Calendar.getInstance()

        // 如果当前时间已经过了六点，那么明天六点关闭
        if (calendar[Calendar.HOUR_OF_DAY] >= 6) {
            calendar[Calendar.DAY_OF_YEAR] = calendar[Calendar.DAY_OF_YEAR] + 1
        }
        calendar[Calendar.HOUR_OF_DAY] = 6
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        return calendar.timeInMillis - System.currentTimeMillis()
    }

    companion object{
        const val MSG_CHECK_TIME = 3
        /**
         * The activity is started for a result, so the caller gets RESULT_OK in onActivityResult
         * under requstCode when the user leaves with back.
         */
        fun start( context: Activity,  requstCode:Int){
            val intent= Intent(context,AntiAddictionActivity::class.java)
            context.startActivityForResult(intent,requstCode)
        }
    }
}
