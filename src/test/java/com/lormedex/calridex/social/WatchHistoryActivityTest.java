/*
 * Drives the watch-history screen against a local mock server in Robolectric. Two queued responses
 * answer, in order, the history fetch made while the activity is set up and the clear request sent
 * after the confirm dialog. The test checks each request's path, and that the list goes from one
 * row to none with the empty view shown.
 */
package com.lormedex.calridex.social;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.social.activity.WatchHistoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;

/** The watch history loads from the server, and clearing it after confirming empties the list. */
@RunWith(RobolectricTestRunner.class)
public class WatchHistoryActivityTest {
    @Rule
    public LocalServerRule rule = new LocalServerRule();

    @Test
    public void historyLoadsAndConfirmedClearEmptiesIt() throws Exception {
        // The first enqueued body answers the first request, so it must be the history list; its
        // single record gives the adapter count of 1 checked below.
        rule.server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"msg\":\"\",\"data\":[{\"rid\":\"9\",\"mid\":\"9\",\"watchTime\":1700000000}]}"));
        // The second body answers the clear call with code 0 and no data.
        rule.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\"}"));

        WatchHistoryActivity activity = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
        // takeRequest waits at most 5 s and returns null on timeout, so a fetch that never comes
        // fails here with a NullPointerException rather than an assertion message.
        assertEquals("/user/watchHistory", rule.server.takeRequest(5, TimeUnit.SECONDS).getPath());
        RecyclerView list = activity.findViewById(R.id.recycler_history_list);
        assertEquals(1, list.getAdapter().getItemCount());

        // The right-hand title text opens the confirm dialog, which getLatestDialog then finds.
        activity.findViewById(R.id.rlRightText).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnConfirm).performClick();

        assertEquals("/user/clearWatch", rule.server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The same adapter now reports 0 rows, so the screen empties its list after the clear
        // answer rather than reloading.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }
}
