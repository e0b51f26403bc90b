package com.lormedex.calridex.activities

import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.gj.basemodule.api.HttpManager
import com.gj.basemodule.common.Consts
import com.lormedex.calridex.R
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.zenlemex.core.util.ToastUtils
import java.util.concurrent.TimeUnit

/** B10: the ranking screen loads the lists from the server and shows one page per list. */
@RunWith(RobolectricTestRunner::class)
class RankActivityTest {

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
    fun ranksLoadIntoTheirPages() {
        val user = """{"uid":"7","nickname":"Ann"}"""
        val mine = """{"winRate":0.5,"winner":"3","loser":"3"}"""
        val rank = """{"all":[$user],"week":[$user],"last":[],"myWeek":$mine,"myAll":$mine}"""
        server.enqueue(MockResponse().setBody(
            """{"code":0,"msg":"","data":{"moderatorIncomeRank":$rank,"userConsumeRank":$rank,"hotRank":$rank,"pk":$rank}}"""))

        val activity = Robolectric.buildActivity(RankActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("/social/rankList", server.takeRequest(5, TimeUnit.SECONDS)!!.requestUrl!!.encodedPath())
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(4, pager.adapter!!.count)
        assertEquals(activity.getString(R.string.rank_wealth), pager.adapter!!.getPageTitle(1))
    }
}
