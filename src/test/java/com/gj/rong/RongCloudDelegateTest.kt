/*
 * Runs RongCloudDelegate against the IM client under Robolectric. Every test first initialises the
 * shared singleton and logs out afterwards. Each call is followed by idling the main looper, so
 * the callbacks queued there have run before anything is asserted. One test checks that an empty
 * token ends in onTokenIncorrect and leaves no current user. The other adds a user to the
 * blacklist, removes them, and records the status reported after each step.
 */
package com.gj.rong

import android.os.Looper
import io.rong.imlib.RongIMClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A missing token is refused; the blacklist, through RongCloudDelegate. */
@RunWith(RobolectricTestRunner::class)
class RongCloudDelegateTest {

    private val delegate = RongCloudDelegate.getInstance()

    @Before
    fun setUp() {
        delegate.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        delegate.logout()
    }

    /**
     * Runs everything queued on the main looper. The tests read results only after calling it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aMissingTokenIsRefusedWithoutConnecting() {
        var refused = false
        delegate.connect("", object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String?) {}
            override fun onError(errorCode: RongIMClient.ErrorCode?) {}
            override fun onTokenIncorrect() {
                refused = true
            }
        })
        idle()
        assertEquals(true, refused)
        // A null current user id shows that the refused connect opened no session.
        assertEquals(null, RongIMClient.getInstance().currentUserId)
    }

    @Test
    fun blacklistAddAndRemove() {
        delegate.connect("c11-user", null)
        idle()
        val statuses = ArrayList<RongIMClient.BlacklistStatus>()
        // One callback serves both queries, so the list holds their answers in call order: first
        // after adding, then after removing.
        val query = object : RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            override fun onSuccess(status: RongIMClient.BlacklistStatus) {
                statuses.add(status)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {}
        }
        delegate.addToBlacklist("c11-other", null)
        idle()
        delegate.queryBlacklistStatus("c11-other", query)
        idle()
        delegate.removeFromBlacklist("c11-other", null)
        idle()
        delegate.queryBlacklistStatus("c11-other", query)
        idle()
        assertEquals(listOf(RongIMClient.BlacklistStatus.IN_BLACK_LIST, RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST), statuses)
    }
}
