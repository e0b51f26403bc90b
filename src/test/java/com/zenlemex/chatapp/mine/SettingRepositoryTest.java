package com.zenlemex.chatapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gj.basemodule.common.Consts;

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

/**
 * J4 feedback and H4 hiding the recharge records, through SettingRepository and a stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingRepositoryTest {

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
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":null}"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void feedbackSendsTextContactAndDevice() throws Exception {
        SettingRepository.getInstance().submitFeedback("mail@x", "too slow", "Pixel", "15").blockingFirst();

        RecordedRequest request = server.takeRequest();
        assertEquals("/app/feedback", request.getRequestUrl().encodedPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("contactWay=mail%40x") && body.contains("content=too%20slow") && body.contains("device=Pixel"));
    }

    @Test
    public void hidingRechargeRecordsSendsShowZero() throws Exception {
        SettingRepository.getInstance().showRechargeRecord("u1", false).blockingFirst();

        RecordedRequest request = server.takeRequest();
        assertEquals("/recharge/showRecord", request.getRequestUrl().encodedPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("uid=u1") && body.contains("show=0"));
    }
}
