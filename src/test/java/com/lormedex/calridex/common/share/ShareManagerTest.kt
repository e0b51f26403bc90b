/*
 * Exercises ShareManager on a Robolectric activity with a callback that records each event as its
 * name plus channel code in one list. Whether the WeChat package is installed in the shadow
 * package manager decides the branch shareWeChat takes. If installed, it returns true, reports
 * start then cancel, and fills the entity's unset title and image link. If missing, it returns
 * false with only an auth error. addClickSource rewrites the entity's link in place.
 */
package com.lormedex.calridex.common.share

import android.app.Activity
import android.content.pm.PackageInfo
import org.robolectric.RuntimeEnvironment
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.zenlemex.core.util.ToastUtils

/** The rules under the share dialog: the WeChat channel fills the defaults, a missing app is reported, one click source is kept. */
@RunWith(RobolectricTestRunner::class)
class ShareManagerTest {

    private val events = mutableListOf<String>()
    /**
     * Each event carries its code, so channel 1 shows as start1, cancel1 or auth1. JUnit makes a
     * new instance per test, so every test starts with an empty list.
     */
    private val callback = object : ShareCallbackAdapter() {
        override fun onAuthError(code: Int) { events += "auth$code" }
        override fun onStart(code: Int) { events += "start$code" }
        override fun onCancel(code: Int) { events += "cancel$code" }
    }

    private fun activity(): Activity {
        val app = RuntimeEnvironment.getApplication()
        ToastUtils.init(app)
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun sharesToWeChatWhenInstalledWithDefaultsFilled() {
        val activity = activity()
        // The shadow package manager knows only packages added like this. Without this line the
        // app counts as absent, which is the case the second test relies on.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val entity = ShareEntity().apply { link = "https://m.app.example/room?rid=7" }
        val manager = ShareManager(activity, entity, null)

        assertTrue(manager.shareWeChat(callback))
        assertEquals(listOf("start1", "cancel1"), events)
        // Title and image link were never set on the entity, so these values are the defaults
        // shareWeChat writes into it.
        assertEquals("Mlynf", entity.title)
        assertEquals("", entity.imgLink)
    }

    @Test
    fun reportsAuthErrorWithoutWeChat() {
        val manager = ShareManager(activity(), ShareEntity(), null)
        assertFalse(manager.shareWeChat(callback))
        assertEquals(listOf("auth1"), events)
    }

    @Test
    fun clickSourceIsReplacedNotStacked() {
        val entity = ShareEntity().apply { link = "u?a=1" }
        val manager = ShareManager(activity(), entity, null)
        manager.addClickSource("x")
        // The second call replaces the parameter rather than adding another. From u?a=1, x is
        // appended, then y takes its place, leaving a single clickSource.
        manager.addClickSource("y")
        assertEquals("u?a=1&clickSource=y", entity.link)
    }
}
