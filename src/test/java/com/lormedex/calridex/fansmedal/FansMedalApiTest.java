package com.lormedex.calridex.fansmedal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gj.basemodule.common.Consts;
import com.lormedex.calridex.fansmedal.api.FansMedalApi;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.fansmedal.model.LiveFansGift;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.util.ToastUtils;

/** F13: my fans medals load page by page, with the one I wear. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FansMedalApiTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server = new MockWebServer();
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        System.setProperty(Consts.SERVER_SETTING, server.url("").toString());
        Consts.resetDomain();
        HttpClient.getInstance().init(new NetworkConfig.Builder(app).baseUrl(Consts.BASE_URL_SERVER).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void myMedalsLoadWithTheWornOne() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"currentMedal\":\"m/7.png\",\"remind\":true,"
                + "\"list\":[{\"id\":\"1\",\"anchorName\":\"Mia\",\"status\":1,\"rank\":\"3\"},{\"id\":\"2\",\"anchorName\":\"Leo\",\"status\":0}]}}"));

        FansMedalListBean medals = FansMedalApi.getInstance().getFansMedalList("7", 0, 20).blockingFirst();

        assertEquals("m/7.png", medals.currentMedal);
        assertEquals(2, medals.list.size());
        assertEquals("Mia", medals.list.get(0).anchorName);
        assertEquals(1, medals.list.get(0).status);
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/fans/list"));
    }

    /** I9: in a room the anchor's fans gift shows with its medal, and a medal is switched on for the room. */
    @Test
    public void theFansGiftShowsAndAMedalIsSwitchedOn() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"giftName\":\"Heart\",\"count\":3,\"medalPic\":\"m/1.png\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"id\":\"1\",\"status\":1,\"anchorName\":\"Mia\"}}"));

        LiveFansGift gift = FansMedalApi.getInstance().getLiveFansGift().blockingFirst();
        FansMedalBean medal = FansMedalApi.getInstance().getFansMedal("1", true, "88").blockingFirst().data;

        assertEquals("Heart", gift.giftName);
        assertEquals(3, gift.count);
        assertEquals(1, medal.status);
        server.takeRequest();
        RecordedRequest deal = server.takeRequest();
        String sent = deal.getPath() + deal.getBody().readUtf8();
        assertTrue(sent, sent.contains("rid=88") && sent.contains("type=1"));
    }
}
