/*
 * Mutable holder of one call's fields; numbers default to 0, startTime to empty.
 */
package com.calridex.audiochat.onevone.models

class OnCallResume {
    var rtc: Int = 0
    var mbId: Int = 0
    var fromUid: Int = 0
    var toUid: Int = 0
    var startTime: String = ""
    var duration: Long = 0
    var type: Int = 0
    var logId: Int = 0
    var vipLevel: Int = 0

}
