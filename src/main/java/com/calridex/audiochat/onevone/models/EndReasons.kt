/*
 * String constants naming why a call ended.
 */
package com.calridex.audiochat.onevone.models

object EndReasons {
    const val TIMEOUT = "timeout"

    /**
     * 手机端过来的电话打断
     */
    const val PHONE_CALL = "phone"
}
