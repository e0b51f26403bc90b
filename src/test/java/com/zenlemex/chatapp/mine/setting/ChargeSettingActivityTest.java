/*
 * Taps the row that allows video calls, starting from videoAuth 0. It checks three effects: a
 * request to /mf/user/editInfo carrying video_auth with value 1, the switch ending checked, and
 * the shared UserInfoConfig.videoAuth becoming 1. One queued success answer replies to that
 * request.
 */
package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.widget.SwitchCompat;

import com.fourwy.mlynf.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Call settings: accepting video calls posts the setting, turns the switch on and keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChargeSettingActivityTest {

    @Rule
    public final LocalServerRule rule = new LocalServerRule();

    @Test
    public void acceptingVideoCallsPostsTheSettingAndKeepsIt() throws Exception {
        com.gj.basemodule.BaseApp.appContext = RuntimeEnvironment.getApplication();
        // Success answer with code 0 and null data; it is served to the first request that reaches
        // the server.
        rule.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":null}"));
        // Starting at 0 makes the tap a change from 0 to 1, which the last assertion reads back
        // from the singleton.
        UserInfoConfig.getInstance().videoAuth = 0;
        ChargeSettingActivity activity = Robolectric.buildActivity(ChargeSettingActivity.class).setup().get();
        SwitchCompat videoSwitch = activity.findViewById(R.id.switch_video_hide);

        activity.findViewById(R.id.rl_video_allow).performClick();

        // Waits at most one second and returns null if nothing arrived, so a missing request shows
        // up as a NullPointerException on the next line.
        RecordedRequest request = rule.server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/mf/user/editInfo", request.getRequestUrl().encodedPath());
        // Query and body are joined so the check passes whether video_auth goes in the URL or in
        // the form body. The contains test is loose: "video_auth" and "=1" may appear anywhere in
        // the joined text.
        String sent = request.getRequestUrl().query() + "&" + request.getBody().readUtf8();
        assertTrue(sent, sent.contains("video_auth") && sent.contains("=1"));
        assertTrue(videoSwitch.isChecked());
        assertEquals(1, UserInfoConfig.getInstance().videoAuth);
    }
}
