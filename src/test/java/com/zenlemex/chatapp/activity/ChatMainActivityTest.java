package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.fourwy.mlynf.R;
import com.gj.basemodule.config.AppPrefs;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Job H6: the main screen asks for the rewards waiting after the user's info, and queues their envelope. */
@RunWith(RobolectricTestRunner.class)
public class ChatMainActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);

    @Test
    public void theRewardsWaitingAreShownAsAnEnvelope() throws Exception {
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                String data = path.startsWith("/mf/reward/rewards") ? "{\"taskIds\":\"t1\",\"list\":[{\"name\":\"Coins\",\"num\":1}]}"
                        : path.startsWith("/mf/user/getMyInfoAlt") ? "{\"uid\":\"9\",\"daySign\":false}" : "{}";
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
            }
        });
        AppPrefs.getInstance().loggedIn = false; // an earlier test's login would bind the push service, not stood in here
        ActivityController<ChatMainActivity> main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        Dialog envelope = null;
        for (int i = 0; i < 60 && envelope == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.findViewById(R.id.redEnvelopeView) != null) envelope = d;
        }
        assertNotNull(envelope);
        assertTrue(envelope.isShowing());
        main.pause().stop().destroy(); // off the event buses, which outlive the test
    }
}
