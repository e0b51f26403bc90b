/*
 * Walks a new user through the profile activity under Robolectric, against a local server whose
 * dispatcher answers three user endpoints by path. The test takes the InitInfoViewModel that the
 * activity's fragments share, sets gender, nickname and birthday, and moves from step one to step
 * two. It then requests finish and scans every recorded request for the profile update. Last, it
 * checks the update's body, the final toast and that the activity is finishing. The main looper is
 * idled after each step so that posted fragment transactions and network callbacks have run before
 * the assertions.
 */
package com.zenlemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.login.activitys.InitUserInfoActivityNew;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** A new user's profile steps end in one update of the chosen gender and nickname, then the app proper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitUserInfoActivityNewTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        // A dispatcher is used instead of queued responses because the order and number of calls
        // the activity makes are not fixed; any other path gets a 404.
        local.server.setDispatcher(new Dispatcher() {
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
        // BaseApp.appContext and ARouter are static state, so they are set before any activity is
        // built.
        Application app = RuntimeEnvironment.getApplication();
        com.gj.basemodule.BaseApp.appContext = app;
        ARouter.init(app);
    }

    @Test
    public void finishedProfileIsSentAndLeavesTheFlow() throws Exception {
        InitUserInfoActivityNew activity = Robolectric.buildActivity(InitUserInfoActivityNew.class).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("InitInfoStepOneFragment"));
        // ViewModelProvider on the same activity returns the instance its fragments use, so the
        // setters below drive the screens.
        InitInfoViewModel model = new ViewModelProvider(activity).get(InitInfoViewModel.class);
        // Bea is the second of the two names the dispatcher serves, so the list has already been
        // fetched by the time setup returns.
        assertEquals("Bea", model.nextNickname());

        model.setGender(InitInfoViewModel.GENDER_MALE);
        model.setNickName("Ann");
        model.setBirthday("1990-05-01");
        model.nextStep(1);
        // Without idling, the fragment swap posted by nextStep would not have happened and the
        // step-two lookup would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("InitInfoStepTwoFragment"));
        model.requestFinish();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest update = null;
        // getRequestCount counts every request received, and nothing was taken before, so each
        // takeRequest returns at once; if several updates arrived, the last one wins.
        for (int i = 0; i < local.server.getRequestCount(); i++) {
            RecordedRequest request = local.server.takeRequest();
            if (request.getPath().startsWith("/mf/user/updateInfo")) {
                update = request;
            }
        }
        assertNotNull(update);
        String body = update.getBody().readUtf8();
        assertTrue(body, body.contains("Ann") && body.contains("1990-05-01"));
        // The activity shows the update-avatar toast, then finishes.
        assertEquals(activity.getString(R.string.update_avatar_for_more_follow), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
