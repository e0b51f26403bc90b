package com.lormedex.calridex.activities

import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.gj.basemodule.api.HttpManager
import com.gj.basemodule.common.Consts
import com.lormedex.calridex.LocalServerRule
import com.lormedex.calridex.R
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** B10: the ranking screen loads the lists from the server and shows one page per list. */
@RunWith(RobolectricTestRunner::class)
class RankActivityTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false)
    }

    @Test
    fun ranksLoadIntoTheirPages() {
        val user = """{"uid":"7","nickname":"Ann"}"""
        val mine = """{"winRate":0.5,"winner":"3","loser":"3"}"""
        val rank = """{"all":[$user],"week":[$user],"last":[],"myWeek":$mine,"myAll":$mine}"""
        local.server.enqueue(MockResponse().setBody(
            """{"code":0,"msg":"","data":{"moderatorIncomeRank":$rank,"userConsumeRank":$rank,"hotRank":$rank,"pk":$rank}}"""))

        val activity = Robolectric.buildActivity(RankActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("/social/rankList", local.server.takeRequest(5, TimeUnit.SECONDS)!!.requestUrl!!.encodedPath())
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(4, pager.adapter!!.count)
        assertEquals(activity.getString(R.string.rank_wealth), pager.adapter!!.getPageTitle(1))
    }
}
