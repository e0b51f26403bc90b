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
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.util.ToastUtils;

/** F10 my guardians: pages of the angel list, the first replacing and the next appending. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AngelViewModelTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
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
        System.clearProperty(Consts.SERVER_SETTING);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void secondPageIsAppendedToTheFirst() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"total\":3,\"list\":[{},{}]}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"total\":3,\"list\":[{}]}}"));
        AngelViewModel model = new AngelViewModel();

        model.loadAngels(1, 0);
        model.loadAngels(1, 1);

        assertEquals(3, model.getBeOthersAngelsLiveData().getValue().size());
        assertEquals(3, model.getPageStateLiveData().getValue().getSize());
        String first = server.takeRequest().getBody().readUtf8();
        assertEquals("/mf/user/angelList", server.takeRequest().getRequestUrl().encodedPath());
        assertTrue(first, first.contains("type=1") && first.contains("page=0"));
    }
}
