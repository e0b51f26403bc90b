/*
 * Checks how a web page hosted in a fragment reacts to results published on the shared pay-result
 * bus. The fragment is made with 4 and attached to a bare activity. A result with another type and
 * a failed type-4 result must send nothing. A successful type-4 result must fetch coin info from
 * the rule's mock server, store its coin value and set the activity's result to OK.
 */
package com.lormedex.calridex.common.jsbridge

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.gj.basemodule.api.HttpManager
import com.gj.basemodule.common.Consts
import com.gj.basemodule.model.UserInfoConfig
import com.lormedex.calridex.LocalServerRule
import com.zenlemex.chatpay.common.pay.PayResult
import com.zenlemex.chatpay.common.pay.PayResultBus
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Only a successful payment of the page's own pay type refreshes the coins and tells the page. */
@RunWith(RobolectricTestRunner::class)
class UrlFragmentPayResultTest {
    @get:Rule
    val rule = LocalServerRule()

    @Test
    fun onlyASuccessfulPaymentOfThePagesTypeRefreshesTheCoins() {
        // The client is set up before the fragment exists, so the coin request sent after payment
        // reaches the rule's server; the queued reply's coin of 88 is what the last asserts
        // expect.
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication(), Consts.BASE_URL_SERVER, false)
        rule.server.enqueue(MockResponse().setBody("""{"code":0,"msg":"","data":{"coin":"88","mfCoin":"3"}}"""))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, UrlFragment.newInstance("http://127.0.0.1/", 4, false))
                .commitNow()

        // Type 5 differs from the fragment's 4, and the next result is type 4 but unsuccessful;
        // the zero request count shows neither reached the server.
        PayResultBus.publish(PayResult(1, 5, "other-type", true))
        PayResultBus.publish(PayResult(1, 4, "failed", false))
        assertEquals(0, rule.server.requestCount)

        PayResultBus.publish(PayResult(1, 4, "paid", true))
        // takeRequest waits up to five seconds because the request may be made from a background
        // thread.
        assertEquals("/mf/user/infoColumn", rule.server.takeRequest(5, TimeUnit.SECONDS)!!.requestUrl!!.encodedPath())
        // RxSchedulers keeps the io scheduler of the first test that used it, which may be a real thread.
        for (i in 0 until 250) {
            // Up to 250 rounds of 20 ms, about five seconds. Each round idles the main looper, so
            // a reply handled off the main thread can post back and set the result.
            if (shadowOf(activity).resultCode == Activity.RESULT_OK) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("88", UserInfoConfig.getInstance().coin)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
