/*
 * Robolectric tests of the two-step teen-mode password flow. The set screen forwards four digits
 * to the confirm screen in the "extra_password" extra, and the confirm screen compares its own
 * entry with that extra. On a match it turns the mode on in AppPrefs, stores the password and
 * posts a TeenModeEvent; on a mismatch it shows a toast and stays open. The test class subscribes
 * to EventBus itself to record event codes. setUp prepares the toast and router singletons and
 * resets teen mode to off, so every test starts from the same stored state.
 */
package com.lormedex.calridex.teenmode

import android.content.Intent
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.calridex.videolive.R
import com.gj.basemodule.config.AppPrefs
import com.lormedex.calridex.teenmode.activity.ConfirmTeenModePasswordActivity
import com.lormedex.calridex.teenmode.activity.SetTeenModePasswordActivity
import com.lormedex.calridex.teenmode.model.TeenModeEvent
import com.lormedex.calridex.ui.widget.PasswordInputEditText
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tv.zenlemex.core.util.ToastUtils

/** Turning teen mode on by entering a 4-digit password twice. */
@RunWith(RobolectricTestRunner::class)
class TeenModePasswordTest {

    /**
     * Codes of the TeenModeEvents received while this instance is registered; only
     * samePasswordTurnsTeenModeOn registers, so the list stays empty in the other tests.
     */
    private val events = mutableListOf<Int>()

    @Subscribe
    fun onEvent(event: TeenModeEvent) {
        events += event.code
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        ToastUtils.init(app)
        ARouter.init(app)
        // AppPrefs is a process-wide singleton, so without this reset a test that turned the mode
        // on would leave it on for the next one.
        AppPrefs.getInstance().setTeenMode(false)
    }

    /**
     * Opens the confirm screen as the set screen would, with first as the expected password, then
     * types second into its field; the caller does the clicking.
     */
    private fun confirm(first: String, second: String): ConfirmTeenModePasswordActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ConfirmTeenModePasswordActivity::class.java)
                .putExtra("extra_password", first)
        val activity = Robolectric.buildActivity(ConfirmTeenModePasswordActivity::class.java, intent).setup().get()
        activity.findViewById<PasswordInputEditText>(R.id.etPassWord).setText(second)
        return activity
    }

    @Test
    fun fourDigitsOpenTheConfirmScreenWithThePassword() {
        val activity = Robolectric.buildActivity(SetTeenModePasswordActivity::class.java).setup().get()
        // Three digits alone must not advance the screen.
        activity.findViewById<PasswordInputEditText>(R.id.etPassWord).setText("123")
        assertFalse(activity.isFinishing)
        // Appending the fourth digit is enough to start the confirm screen and finish this one,
        // with no button press, so the screen reacts to the text change itself.
        activity.findViewById<PasswordInputEditText>(R.id.etPassWord).append("4")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ConfirmTeenModePasswordActivity::class.java.name, next.component!!.className)
        assertEquals("1234", next.getStringExtra("extra_password"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun samePasswordTurnsTeenModeOn() {
        // Registered only around the click and unregistered in finally, so a failing assertion
        // cannot leave this instance on the default bus, which outlives the test.
        EventBus.getDefault().register(this)
        try {
            val confirmButton = confirm("1234", "1234").findViewById<TextView>(R.id.tvConfirm)
            assertTrue(confirmButton.isEnabled)
            confirmButton.performClick()
        } finally {
            EventBus.getDefault().unregister(this)
        }
        assertTrue(AppPrefs.getInstance().teenMode)
        assertEquals("1234", AppPrefs.getInstance().teenModePassword)
        // One confirmation gives exactly one event, with code 1002.
        assertEquals(listOf(1002), events)
    }

    @Test
    fun differentPasswordIsRefused() {
        val activity = confirm("1234", "4321")
        activity.findViewById<TextView>(R.id.tvConfirm).performClick()
        assertFalse(AppPrefs.getInstance().teenMode)
        // On a mismatch the mode stays off, the toast gives the reason, and the screen stays open
        // for another try.
        assertEquals("The two passwords are not the same", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun confirmStaysDisabledBelowFourDigits() {
        // With only "12" typed, fewer than four digits, the confirm button stays disabled even
        // though the expected password is complete.
        assertFalse(confirm("1234", "12").findViewById<TextView>(R.id.tvConfirm).isEnabled)
    }
}
