/*
 * Checks the who-liked-me screen against one queued like-list answer holding three users spread
 * over two days. It opens the activity and idles the main looper so the request goes out and its
 * answer is applied. It then checks the request path and the adapter's rows. The users keep the
 * server's order, and only the first row of each distinct date shows the day label.
 */
package com.zenlemex.chatapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.user.model.WhoLikeMeData;
import com.zenlemex.chatapp.activity.WhoLikeMeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Who liked me lists the users of the like-list API, the first row of each day labelled. */
@RunWith(RobolectricTestRunner.class)
public class WhoLikeMeFragmentTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void theScreenListsTheUsersWhoLikedMe() throws Exception {
        // The first two entries share a date and the third has another, so the expected labels are
        // on, off, on: Ann opens the first day, Bea repeats it, and Cat opens the second.
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"list\":["
                + "{\"uid\":\"7\",\"nickname\":\"Ann\",\"date\":\"2026-12-01\",\"time\":\"2026-12-01 09:30:00\"},"
                + "{\"uid\":\"8\",\"nickname\":\"Bea\",\"date\":\"2026-12-01\",\"time\":\"2026-12-01 08:10:00\"},"
                + "{\"uid\":\"9\",\"nickname\":\"Cat\",\"date\":\"2026-12-02\",\"time\":\"2026-12-02 21:05:00\"}]}}"));

        WhoLikeMeActivity activity = Robolectric.buildActivity(WhoLikeMeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // MockWebServer serves queued answers in order, so this body goes to the first request;
        // takeRequest blocks until that request arrives.
        RecordedRequest request = local.server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/mf/user/likeList"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // A count of exactly 3 also shows that no separate header rows are inserted between days;
        // the label lives on the user row itself.
        assertEquals(3, adapter.getItemCount());
        WhoLikeMeData second = (WhoLikeMeData) adapter.getItems().get(1);
        assertEquals("Bea", second.getNickname());
        assertTrue(((WhoLikeMeData) adapter.getItems().get(0)).isShowLabel());
        assertEquals(false, second.isShowLabel());
        assertTrue(((WhoLikeMeData) adapter.getItems().get(2)).isShowLabel());
    }
}
