/*
 * Shows the account deletion screen, where the button unlocks after a countdown and then opens
 * VerifyDeleteAccountActivity. A java.util.Timer ticks once a second on its own thread, lowers
 * countdown and posts each label update through handler. onDestroy cancels the timer so that no
 * ticks arrive after the screen is gone.
 */
package com.zenlemex.chatapp.activity

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity

import kotlinx.android.synthetic.main.activity_delete_account.*

import java.util.Timer
import java.util.TimerTask

class DeleteAccountAcitivity : BaseMFragmentActivity() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(context: Context) {
            val intent = Intent(context, DeleteAccountAcitivity::class.java)
            // An Application context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context is Application) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    lateinit var timer: Timer
    var countdown = 15

    override fun initData(savedInstanceState: Bundle?) {
        btnDeleteAccount.isClickable = false
        timer = Timer()
        // The first tick runs at once, so the label shows 14s right away; the fifteenth tick, 14
        // seconds in, reaches zero.
        timer.schedule(object : TimerTask() {
            override fun run() {
                countdown--
                handler.post {
                    if (countdown <= 0) {
                        btnDeleteAccount?.setBackgroundResource(R.drawable.btn_delete_account)
                        btnDeleteAccount?.text = getString(R.string.delete_account)
                        timer.cancel()
                        // Setting the listener also makes the button clickable again, which undoes
                        // the earlier isClickable = false.
                        btnDeleteAccount?.setOnClickListener {
                            VerifyDeleteAccountActivity.start(this@DeleteAccountAcitivity)
                        }
                    } else {
                        btnDeleteAccount?.text =
                            getString(R.string.delete_account) + "(" + countdown + "s)"
                    }
                }
            }
        }, 0, 1000)
    }

    override fun initViews() {
        tvTitle.setText(R.string.delete_account)
    }

    override fun bindListeners() {
        rlBack.setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_delete_account
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }
}
