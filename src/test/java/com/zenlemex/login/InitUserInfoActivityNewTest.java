package com.zenlemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.common.Consts;
import com.zenlemex.login.activitys.InitUserInfoActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.util.ToastUtils;

/** A7: a new user's profile steps end in one update of the chosen gender and nickname, then the app proper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitUserInfoActivityNewTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/mf/user/nicknameList")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":[\"Ann\",\"Bea\"]}");
                }
                if (path.equals("/mf/user/updateInfo")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"headPic\":\"h.png\"}}");
                }
                if (path.equals("/mf/user/getMyInfoAlt")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"id\":\"7\",\"nickname\":\"Ann\"}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        com.gj.basemodule.BaseApp.appContext = app;
        ARouter.init(app);
        Consts.BASE_URL_SERVER = server.url("").toString().replaceAll("/$", "");
        HttpClient.getInstance().init(new NetworkConfig.Builder(app).baseUrl(Consts.BASE_URL_SERVER).build());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.shutdown();
    }

    @Test
    public void finishedProfileIsSentAndLeavesTheFlow() throws Exception {
        InitUserInfoActivityNew activity = Robolectric.buildActivity(InitUserInfoActivityNew.class).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("InitInfoStepOneFragment"));
        InitInfoViewModel model = new ViewModelProvider(activity).get(InitInfoViewModel.class);
        assertEquals("Bea", model.nextNickname());

        model.setGender(InitInfoViewModel.GENDER_MALE);
        model.setNickName("Ann");
        model.setBirthday("1990-05-01");
        model.nextStep(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("InitInfoStepTwoFragment"));
        model.requestFinish();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest update = null;
        for (int i = 0; i < server.getRequestCount(); i++) {
            RecordedRequest request = server.takeRequest();
            if (request.getPath().startsWith("/mf/user/updateInfo")) {
                update = request;
            }
        }
        assertNotNull(update);
        String body = update.getBody().readUtf8();
        assertTrue(body, body.contains("Ann") && body.contains("1990-05-01"));
        assertEquals(activity.getString(R.string.update_avatar_for_more_follow), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
