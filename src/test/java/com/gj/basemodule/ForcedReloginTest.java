/*
 * Sends one request through the app's HTTP stack to the local server, which answers with a chosen
 * error code, then checks how the app reacts. Code -300 posts a CaptchaNeededEvent and keeps the
 * login, while -100 clears the login and opens the login route as a fresh task. The response is
 * enqueued and HttpManager set up before the request is posted. Afterwards the main looper is
 * pumped, so the error handling delivered there has run before the asserts.
 */
package com.gj.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.observer.ErrorToastObserver;
import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.call.CaptchaNeededEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.EmptyResultParser;

@RunWith(RobolectricTestRunner.class)
public class ForcedReloginTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);

    private static final String LOGIN = "/login/LoginActivity";

    /** Until the login screen is in the build, its route leads to a plain activity. */
    @SuppressWarnings("unchecked")
    private static void routeLoginIfMissing() throws Exception {
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        Field groups = warehouse.getDeclaredField("groupsIndex");
        groups.setAccessible(true);
        // If ARouter has already loaded a login group, its own table serves the path and nothing
        // is added.
        if (((Map<String, ?>) groups.get(null)).containsKey("login")) {
            return;
        }
        Field routes = warehouse.getDeclaredField("routes");
        // A route placed straight into the loaded routes table is found by navigation without any
        // group lookup. It points at plain Activity in group login.
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put(LOGIN,
                RouteMeta.build(RouteType.ACTIVITY, Activity.class, LOGIN, "login", -1, Integer.MIN_VALUE));
    }

    /**
     * Filled by onCaptchaNeeded while the test object is registered on the default EventBus.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onCaptchaNeeded(CaptchaNeededEvent event) {
        events.add(event);
    }

    /** Posts a request that the server answers with the given code, and lets the answer arrive. */
    private void answerWithCode(int code) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        routeLoginIfMissing();
        local.server.enqueue(new MockResponse().setBody("{\"code\":" + code + ",\"msg\":\"no\",\"data\":null}"));
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
        // Set to logged in first, so the -100 test can see it flip to false.
        AppPrefs.getInstance().setLoggedIn(true);

        BaseRequest request = new BaseRequest();
        request.url = Consts.BASE_URL_SERVER + "/user/profile";
        HttpClient.getInstance().post(request)
                .compose(new EmptyResultParser<>())
                .subscribe(new ErrorToastObserver<>());
        // Blocks until the request arrives. The query string is cut off so that only the path is
        // compared.
        assertEquals("/user/profile", local.server.takeRequest().getPath().split("\\?")[0]);
        // Twenty rounds of 50 ms, about one second, give the response time to come back on the
        // network thread and its handling time to run on the main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void codeMinus300AsksForTheCaptchaAndKeepsTheSession() throws Exception {
        EventBus.getDefault().register(this);
        try {
            answerWithCode(-300);
        } finally {
            // Unregistered in finally, so a failure cannot leave this instance on the shared
            // default bus for later tests.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, events.size());
        assertTrue(AppPrefs.getInstance().loggedIn);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void codeMinus100LogsOutAndOpensTheLoginRoute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        answerWithCode(-100);
        assertFalse(AppPrefs.getInstance().loggedIn);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the login route was opened", next);
        // Masks the flags so that only NEW_TASK and CLEAR_TASK are checked; other flags on the
        // intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
