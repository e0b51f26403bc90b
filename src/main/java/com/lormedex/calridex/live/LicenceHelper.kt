package com.lormedex.calridex.live

/**
 * Whether the video SDK's licence has been checked in this process. The app sets the licence at
 * each start and resets this so the check runs again.
 */
object LicenceHelper {
    @Volatile
    var checked = false

    fun reset() {
        checked = false
    }
}
