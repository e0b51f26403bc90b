/*
 * Drives the PK history screen under Robolectric against a local mock server that answers with two
 * queued replies in order, first the history list and then the invitation. The test opens the
 * screen with two PK lengths and waits for the list. It taps the only row and confirms the dialog,
 * then checks the two requests in arrival order and that the screen finished with an OK result.
 */
package com.lormedex.calridex.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.R;
import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.common.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The anchor's past PK opponents are listed, and one picked there is invited to a PK again. */
@RunWith(RobolectricTestRunner.class)
public class PKHistoryActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void aPastOpponentIsInvitedAgain() throws Exception {
        // The first request gets this reply; its one entry gives the list a single row, and its
        // pkUid 9 is the id the invitation must carry as mid.
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":[{\"uid\":\"7\",\"pkUid\":\"9\",\"nickname\":\"Leo\"}]}"));
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":null}"));
        // Two lengths are offered; the invitation is expected to carry the second, time=600.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PKHistoryActivity.class)
                .putExtra("EXTRA_TIMES", new int[]{300, 600});

        PKHistoryActivity activity = Robolectric.buildActivity(PKHistoryActivity.class, intent).setup().get();
        // Idling runs what the list reply posted to the main thread, so the adapter holds the row
        // before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView history = activity.findViewById(R.id.recycler_view);
        assertEquals(1, history.getAdapter().getItemCount());
        // Utils.isFastDoubleClick keeps the last click of an earlier test; Robolectric's clock starts again each test
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        history.getChildAt(0).performClick();
        // The row's click opens this confirm dialog, and only its positive button sends the
        // invitation.
        Dialog invite = ShadowDialog.getLatestDialog();
        invite.findViewById(R.id.dialog_btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // takeRequest returns requests in arrival order, so the history request must be taken
        // before the invitation.
        assertTrue(local.server.takeRequest().getPath().startsWith("/pk/record"));
        RecordedRequest sent = local.server.takeRequest();
        // Path and body are joined so the mid and time check passes whether the fields go in the
        // query or in a form body.
        String invitation = sent.getPath() + sent.getBody().readUtf8();
        assertTrue(invitation, invitation.startsWith("/pk/invitePk") && invitation.contains("mid=9") && invitation.contains("time=600"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
