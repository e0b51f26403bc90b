package com.zenlemex.chatapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gj.basemodule.common.Consts;
import com.lormedex.calridex.user.model.AutoPickupSettingResponse;
import com.lormedex.calridex.user.model.AutoPickupVoiceAndTextResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.util.ToastUtils;

/**
 * Auto-pickup settings and greetings through UserRepository against a stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserRepositoryTest {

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

    private void answer(String data) {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}"));
    }

    @Test
    public void autoPickupSettingsAndGreetingsAreRead() throws Exception {
        answer("{\"authStatus\":1,\"audioIsSet\":0,\"textIsSet\":1}");
        AutoPickupSettingResponse settings = UserRepository.getInstance().fetchAutoPickupSetting().blockingFirst();
        assertEquals(1, settings.getAuthStatus());
        assertEquals(0, settings.getAudioIsSet());
        assertEquals(1, settings.getTextIsSet());
        assertTrue(server.takeRequest().getPath().startsWith("/mf/greet/settings"));

        answer("{\"addStatus\":4,\"list\":[{\"id\":7,\"content\":\"hi\",\"status\":1}]}");
        AutoPickupVoiceAndTextResponse greetings = UserRepository.getInstance().fetchAutoPickup(2).blockingFirst();
        assertEquals(4, greetings.getAddStatus());
        assertEquals(7, greetings.getList().get(0).getId());
        assertEquals("hi", greetings.getList().get(0).getContent());
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().contains("type=2"));
    }
}
