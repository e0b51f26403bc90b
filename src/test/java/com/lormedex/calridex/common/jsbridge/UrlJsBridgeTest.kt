/*
 * Drives the web bridge of a web fragment directly, without loading a page. The fragment's inner
 * bridge is built on an activity and a main-looper handler, wrapped in JsBridgeDelegate, and its
 * page calls are invoked as a page would make them. One test checks that toUrl starts the web
 * screen with the address in its extra. The other uses a fragment made with its last flag true and
 * checks that goBack and refreshPackage reach the fragment's listener in that order and leave the
 * activity running.
 */
package com.lormedex.calridex.common.jsbridge

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.zenlemex.chatapp.activity.UrlActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import tv.zenlemex.core.util.ToastUtils

/** A page's toUrl call on the web bridge opens the next page in the web screen. */
@RunWith(RobolectricTestRunner::class)
class UrlJsBridgeTest {

    @Test
    fun toUrlOpensTheWebScreenOnThatAddress() {
        val app = RuntimeEnvironment.getApplication()
        ToastUtils.init(app)
        ARouter.init(app)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = UrlFragment.newInstance("http://127.0.0.1/", 4, false)
        // The bridge is made from a fragment that was never attached, so only the passed activity
        // and handler serve its calls; the 4 is the same value given to newInstance.
        val bridge = JsBridgeDelegate(fragment.UrlJsBridge(activity, Handler(Looper.getMainLooper()), 4))

        bridge.toUrl("http://127.0.0.1/vip")

        // nextStartedActivity takes the intent Robolectric recorded for startActivity; if nothing
        // was started it is null and the component check fails.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(UrlActivity::class.java.name, started.component!!.className)
        assertEquals("http://127.0.0.1/vip", started.getStringExtra("extra_url"))
    }

    /** A page shown in a room's web dialog that calls goBack closes the dialog, not the room behind it. */
    @Test
    fun goBackClosesTheHostingDialogAndKeepsTheActivity() {
        ToastUtils.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = UrlFragment.newInstance("http://127.0.0.1/", 4, true)
        val calls = mutableListOf<String>()
        // The listener records each callback by name, so the assert checks both which callbacks
        // ran and their order; refreshPackage is expected to end in setShareChannel.
        fragment.setShareListener(object : DefaultJsBridgeListener() {
            override fun dismissDialog() { calls += "dismiss" }
            override fun setShareChannel(channel: Int) { calls += "package" }
        })
        val bridge = JsBridgeDelegate(fragment.UrlJsBridge(activity, Handler(Looper.getMainLooper()), 4))

        bridge.goBack()
        bridge.refreshPackage()
        // Running the main looper delivers any callback the bridge posted through its handler
        // before the list is checked.
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("dismiss", "package"), calls)
        assertFalse(activity.isFinishing)
    }
}
