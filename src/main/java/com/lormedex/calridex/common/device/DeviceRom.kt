/*
 * Caches device ROM checks in lazy companion properties. The ColorOS flag is read once from a
 * system property and then reused by needCheckNotification.
 */
package com.lormedex.calridex.common.device

class DeviceRom {
companion object {

    val isColorOS: Boolean by lazy(OppoCheck)

    private object OppoCheck : Function0<Boolean> {
        fun isOppoRom() : Boolean
         = SystemPropertyReader.getProperty("ro.build.version.opporom") != null

        override fun invoke(): Boolean
                = isOppoRom()
            }

    val isSystemPushEnable: Unit by lazy(UnitAction)

    private object UnitAction : Function0<Unit> {
        fun doNothing() {}

        override fun invoke()
                = doNothing()
            }

    /** Notifications start disabled on ColorOS, so the user is asked to allow them. */
    fun needCheckNotification(): Boolean = isColorOS
}
}
