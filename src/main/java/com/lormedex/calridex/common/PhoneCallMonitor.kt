/*
 * Registers a PhoneStateListener with the TelephonyManager on start and removes it on stop,
 * turning call states into PhoneCallListener calls. A ringing flag ties the end-of-call report to
 * an incoming call.
 */
package com.lormedex.calridex.common

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import tv.zenlemex.core.util.UIUtils

/**
 * 注释: 来电监听器
 */
class PhoneCallMonitor(listener:PhoneCallListener){

    private val stateListener = object : PhoneStateListener() {

        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            super.onCallStateChanged(state, incomingNumber)
            when (state) {
                TelephonyManager.CALL_STATE_IDLE -> {
                    // onCallEnded fires only after a ringing state was seen, so an outgoing call
                    // ends silently. Off-hook keeps the flag, so a call that rings, is answered
                    // and then goes idle still reports its end.
                    if (ringing) {
                        ringing = false
                        listener.onCallEnded()
                    }
                }
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    // 接通电话
                    listener.onCallStarted()
                }
                TelephonyManager.CALL_STATE_RINGING -> {
                    // 电话到达，握手阶段
                    ringing = true
                    listener.onCallRinging()
                }
            }
        }
    }

    private var ringing = false

    fun start() {
        (UIUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
                .listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    fun stop() {
        (UIUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
                .listen(stateListener, PhoneStateListener.LISTEN_NONE)
    }

}
