/*
 * Opens ReportActivity with the extras for either a moment report or a user report, picks the
 * first reason in its list and submits. It then reads the multipart body the server received.
 * setUp queues one success answer, enough for the single request each test sends. The user test
 * first submits with no reason chosen and checks that nothing reaches the server.
 */
package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Reporting a moment and reporting a user, through the report screen and a stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportActivityTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.gj.basemodule.BaseApp.appContext = app;
        // One answer with code 0; each test makes at most one request, so it is never exhausted.
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":null}"));
    }

    private ReportActivity open(Intent intent) {
        // setClass sets the component on the caller's intent, keeping its extras, so buildActivity
        // starts ReportActivity with them.
        intent.setClass(RuntimeEnvironment.getApplication(), ReportActivity.class);
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    private static void pickFirstReason(ReportActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // RecyclerView creates view holders only during layout. Measuring and laying it out in a
        // 1000 by 2000 box binds position 0, so the lookup below does not return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void momentReportSendsTheMomentAndTheChosenReason() throws Exception {
        // The id is passed as a long (12L), and the dynamic flag true selects the moment report.
        ReportActivity activity = open(new Intent()
                .putExtra(ReportActivity.EXTRA_ID, 12L).putExtra(ReportActivity.EXTRA_IS_DYNAMIC, true));

        pickFirstReason(activity);
        activity.findViewById(R.id.btnSubmit).performClick();

        RecordedRequest request = local.server.takeRequest();
        assertEquals("/mf/moment/report", request.getRequestUrl().encodedPath());
        String body = request.getBody().readUtf8();
        // Each multipart part has its headers, a blank line, then the value, hence name="momentId"
        // followed later by \r\n12\r\n. (?s) lets . cross line breaks. The first reason is
        // expected to be sent as 1.
        assertTrue(body, body.matches("(?s).*name=\"momentId\".*\\r\\n12\\r\\n.*") && body.matches("(?s).*name=\"reason\".*\\r\\n1\\r\\n.*"));
        // The page closes itself after the successful submit.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userReportNeedsAReasonThenSendsTheUser() throws Exception {
        // Here both extras are strings under literal keys, unlike the long and boolean used for
        // the moment report.
        ReportActivity activity = open(new Intent().putExtra("report_id", "77").putExtra("report_type", "1"));

        activity.findViewById(R.id.btnSubmit).performClick();
        // A count of 0 proves the first submit, with no reason picked, sent nothing.
        assertEquals(0, local.server.getRequestCount());

        pickFirstReason(activity);
        activity.findViewById(R.id.btnSubmit).performClick();
        RecordedRequest request = local.server.takeRequest();
        assertEquals("/app/userReport", request.getRequestUrl().encodedPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.matches("(?s).*name=\"id\".*\\r\\n77\\r\\n.*") && body.matches("(?s).*name=\"type\".*\\r\\n1\\r\\n.*"));
    }
}
