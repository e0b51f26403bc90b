/*
 * Checks the form fields SettingRepository sends for feedback and for hiding recharge records.
 * Each call is blocked on with blockingFirst, so the single queued code 0 answer has been received
 * before the recorded request is read back and its path and url-encoded body are checked.
 */
package com.zenlemex.chatapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lormedex.calridex.LocalServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Feedback and hiding the recharge records, through SettingRepository and a stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingRepositoryTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        // Every test makes exactly one call, so one successful answer is queued per test.
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":null}"));
    }

    @Test
    public void feedbackSendsTextContactAndDevice() throws Exception {
        SettingRepository.getInstance().submitFeedback("mail@x", "too slow", "Pixel", "15").blockingFirst();

        RecordedRequest request = local.server.takeRequest();
        assertEquals("/app/feedback", request.getRequestUrl().encodedPath());
        String body = request.getBody().readUtf8();
        // Form encoding turns "@" into %40 and the space into %20, so the raw body is matched in
        // encoded form.
        assertTrue(body, body.contains("contactWay=mail%40x") && body.contains("content=too%20slow") && body.contains("device=Pixel"));
    }

    @Test
    public void hidingRechargeRecordsSendsShowZero() throws Exception {
        SettingRepository.getInstance().showRechargeRecord("u1", false).blockingFirst();

        RecordedRequest request = local.server.takeRequest();
        assertEquals("/recharge/showRecord", request.getRequestUrl().encodedPath());
        String body = request.getBody().readUtf8();
        // Passing false for the show flag is sent as show=0.
        assertTrue(body, body.contains("uid=u1") && body.contains("show=0"));
    }
}
