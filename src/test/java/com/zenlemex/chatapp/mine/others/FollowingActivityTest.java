/*
 * Checks the following and followers screens opened for another user. Each test starts from a bare
 * Activity, calls the screen's start method and catches the intent it fires. It then builds the
 * screen from that intent and idles the looper. The dispatcher records every request path and
 * answers two users whose uid and nickname carry the requested page: page 0 gives uids 20 and 30
 * named P0a and P0b, and page 1 gives P1a and P1b.
 */
package com.zenlemex.chatapp.mine.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.user.act.FollowersActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Another user's following and followers lists show the relation pages the server returns. */
@RunWith(RobolectricTestRunner.class)
public class FollowingActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /**
     * The dispatcher adds paths on the server's thread while the test reads them, so a
     * CopyOnWriteArrayList is used.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    /** Starts the screen as the profile's start(...) does, against a server that names its users by page. */
    private Activity open(Class<? extends Activity> screen, Runnable start, Activity from) {
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                String page = request.getRequestUrl().queryParameter("page");
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":["
                        + "{\"uid\":\"2" + page + "\",\"nickname\":\"P" + page + "a\"},"
                        + "{\"uid\":\"3" + page + "\",\"nickname\":\"P" + page + "b\"}]}");
            }
        });
        start.run();
        // start only records the intent on the shadow of from; the screen is built from it below.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private void idle() {
        // idleFor advances the looper clock by 500 ms, so delayed main-thread tasks run as well as
        // queued ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String nickname(RecyclerView list, int position) {
        list.measure(0, 0);
        // Without a measure and a layout, findViewHolderForAdapterPosition has no holders to
        // return.
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tvNickname)).getText().toString();
    }

    /** Following asks for type 1 page by page; a load-more appends the next page. */
    @Test
    public void followingListsPagesOfTheUsersFollowed() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The user id passed as "7" must appear in the request as targetUid=7.
        Activity activity = open(FollowingActivity.class, () -> FollowingActivity.start(from, "7", false, 1), from);

        // The pattern needs page=0 and type=1 first, any further parameters, and targetUid=7 at
        // the end.
        assertTrue(paths.toString(), paths.get(0).matches("/mf/user/relation\\?page=0&type=1&.*targetUid=7"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadmore();
        // Idling after the load-more lets the page 1 request go out and its answer be appended.
        idle();
        assertTrue(paths.toString(), paths.get(1).contains("page=1&type=1"));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("P0a", nickname(list, 0));
        // Two pages of two give 4 items: position 0 is page 0's first user and position 3 is page
        // 1's second, so page 1 was appended after page 0.
        assertEquals("P1b", nickname(list, 3));
    }

    /** Followers asks for type 2 of that user and lists them. */
    @Test
    public void followersListsTheUsersFollowing() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Activity activity = open(FollowersActivity.class, () -> FollowersActivity.start(from, "7", false, 1), from);

        assertTrue(paths.toString(), paths.get(0).matches("/mf/user/relation\\?page=0&type=2&.*targetUid=7"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Position 1 of the first page is the user named P0b.
        assertEquals("P0b", nickname(list, 1));
    }
}
