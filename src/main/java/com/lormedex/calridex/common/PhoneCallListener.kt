/*
 * Call-state callbacks with empty defaults, so implementers override only the states they need.
 */
package com.lormedex.calridex.common

interface PhoneCallListener {

    /**
     * 空闲状态
     */
    fun onCallEnded() {

    }

    /**
     * 已接听状态
     */
    fun onCallStarted() {

    }

    /**
     * 振铃状态，即来电
     */
    fun onCallRinging() {

    }

}
