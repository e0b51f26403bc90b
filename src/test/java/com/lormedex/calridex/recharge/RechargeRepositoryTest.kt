/*
 * Checks RechargeRepository's two steps in order against the local server: first the amount list,
 * then an order for one of its amounts. HttpManager is initialised in setUp, which JUnit runs
 * inside the rule before each test. Each request is taken with a five-second timeout, and the !!
 * turns a timeout's null into an immediate failure instead of a hang.
 */
package com.lormedex.calridex.recharge

import com.gj.basemodule.api.HttpManager
import com.gj.basemodule.common.Consts
import com.lormedex.calridex.LocalServerRule
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** Loading the recharge amounts and creating an order for the chosen one. */
@RunWith(RobolectricTestRunner::class)
class RechargeRepositoryTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false)
    }

    @Test
    fun listThenOrderForTheChosenAmount() {
        local.server.enqueue(MockResponse().setBody("""{"code":0,"msg":"","data":{"myCoin":"120","money":{"6":"60","30":"300"}}}"""))
        local.server.enqueue(MockResponse().setBody("""{"code":0,"msg":"","data":{"payId":"p1","payOrderNum":"o-9"}}"""))
        val repository = RechargeRepository.instance

        val info = repository.getRechargeList().blockingFirst()
        assertEquals("120", info.myCoin)
        // The money map is keyed by the amount as a string, so "30" looks up the entry whose value
        // is "300".
        assertEquals("300", info.moneyMap["30"])
        assertTrue(local.server.takeRequest(5, TimeUnit.SECONDS)!!.path!!.startsWith("/recharge/getList"))

        val order = repository.createOrder(30f).blockingFirst()
        assertEquals("o-9", order.payOrderNum)
        val request = local.server.takeRequest(5, TimeUnit.SECONDS)!!
        assertTrue(request.path!!.startsWith("/recharge/createOrder"))
        val body = request.body.readUtf8()
        // The body check is loose: it needs only the key and the digits, so it passes whether 30f
        // is sent as 30 or 30.0.
        assertTrue(body.contains("money") && body.contains("30"))
    }
}
