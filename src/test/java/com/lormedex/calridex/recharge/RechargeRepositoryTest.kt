package com.lormedex.calridex.recharge

import com.gj.basemodule.api.HttpManager
import com.gj.basemodule.common.Consts
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.zenlemex.core.util.ToastUtils
import java.util.concurrent.TimeUnit

/** H1: loading the recharge amounts and creating an order for the chosen one. */
@RunWith(RobolectricTestRunner::class)
class RechargeRepositoryTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setInitMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val app = RuntimeEnvironment.getApplication()
        ToastUtils.init(app)
        server.start()
        System.setProperty(Consts.SERVER_SETTING, server.url("/").toString())
        Consts.resetDomain()
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false)
    }

    @After
    fun tearDown() {
        System.clearProperty(Consts.SERVER_SETTING)
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        server.shutdown()
    }

    @Test
    fun listThenOrderForTheChosenAmount() {
        server.enqueue(MockResponse().setBody("""{"code":0,"msg":"","data":{"myCoin":"120","money":{"6":"60","30":"300"}}}"""))
        server.enqueue(MockResponse().setBody("""{"code":0,"msg":"","data":{"payId":"p1","payOrderNum":"o-9"}}"""))
        val repository = RechargeRepository.instance

        val info = repository.getRechargeList().blockingFirst()
        assertEquals("120", info.myCoin)
        assertEquals("300", info.moneyMap["30"])
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS)!!.path!!.startsWith("/recharge/getList"))

        val order = repository.createOrder(30f).blockingFirst()
        assertEquals("o-9", order.payOrderNum)
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertTrue(request.path!!.startsWith("/recharge/createOrder"))
        val body = request.body.readUtf8()
        assertTrue(body.contains("money") && body.contains("30"))
    }
}
