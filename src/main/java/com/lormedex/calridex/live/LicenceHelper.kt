/*
 * A single process-wide flag that starts false; it is volatile, so a reset on one thread is seen
 * at once by readers on other threads.
 */
package com.lormedex.calridex.live

/**
 * Licence state of the live recording modules. The licence is granted only by the SDK's licence
 * server, which this build does not reach, so the state stays unlicensed; [reset] drops whatever
 * was checked so that the next use checks again.
 */
object LicenceHelper {
    @Volatile
    private var licensed = false

    fun reset() {
        licensed = false
    }
}
