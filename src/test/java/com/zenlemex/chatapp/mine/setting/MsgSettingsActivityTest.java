package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.widget.SwitchCompat;

import com.fourwy.mlynf.R;
import com.gj.basemodule.common.Consts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.util.ToastUtils;

/** J2 privacy settings: hiding the intimacy rank posts the setting and turns its switch on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgSettingsActivityTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        com.gj.basemodule.BaseApp.appContext = app;
        System.setProperty(Consts.SERVER_SETTING, server.url("").toString());
        Consts.resetDomain();
        HttpClient.getInstance().init(new NetworkConfig.Builder(app).baseUrl(Consts.BASE_URL_SERVER).build());
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":null}"));
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty(Consts.SERVER_SETTING);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void hidingTheIntimacyRankPostsItAndChecksTheSwitch() throws Exception {
        MsgSettingsActivity activity = Robolectric.buildActivity(MsgSettingsActivity.class).setup().get();
        SwitchCompat rankSwitch = activity.findViewById(R.id.switch_rank);
        rankSwitch.setChecked(false);

        activity.findViewById(R.id.rl_switch_rank).performClick();

        RecordedRequest request;
        do {
            request = server.takeRequest(1, TimeUnit.SECONDS);
        } while (request != null && !request.getPath().startsWith("/mf/user/showIntimacy"));
        assertEquals("/mf/user/showIntimacy", request.getRequestUrl().encodedPath());
        assertTrue(request.getBody().readUtf8().contains("status=1"));
        assertTrue(rankSwitch.isChecked());
    }
}
