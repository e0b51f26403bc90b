package com.lormedex.calridex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gj.basemodule.common.Consts;
import com.lormedex.calridex.social.manager.SocialService;
import com.lormedex.calridex.social.model.NearbyUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.util.ToastUtils;

/** B9: the people near my location load page by page. */
@RunWith(RobolectricTestRunner.class)
public class SocialServiceTest {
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
    public void peopleNearMyLocationLoad() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"list\":"
                + "[{\"uid\":\"5\",\"nickname\":\"Zoe\",\"distance\":\"1.2km\"}]}}"));

        List<NearbyUser> people = SocialService.getInstance().getNearbyUsers(2, 20, 31.23, 121.47).blockingFirst();

        assertEquals(1, people.size());
        assertEquals("Zoe", people.get(0).nickname);
        assertEquals("1.2km", people.get(0).distance);
        RecordedRequest request = server.takeRequest();
        String sent = request.getPath() + request.getBody().readUtf8();
        assertTrue(sent, sent.startsWith("/social/getUsersByLocation"));
        assertTrue(sent, sent.contains("pager=2") && sent.contains("lat=31.23"));
    }
}
