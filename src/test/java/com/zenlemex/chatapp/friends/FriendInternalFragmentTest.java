/*
 * Tests the friends list page inside PickupListPresenterTest's host activity. Replies are queued
 * in order on the rule's server rather than matched by path. show() sets a user id, queues a
 * two-user list, adds the page and idles so the list loads, and list() lays out the RecyclerView
 * so that its rows exist. One test checks the list request, the item count and that tapping the
 * second row opens that user's profile. The other checks the greet request and that a second tap
 * on the same button opens the chat screen.
 */
package com.zenlemex.chatapp.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.activity.RongConversationActivity;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.friends.fragments.FriendInternalFragment;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** A friends page lists the users the business list returns; a tap opens that user's profile. */
@RunWith(RobolectricTestRunner.class)
public class FriendInternalFragmentTest {
    /**
     * Replies here are queued with enqueue and served in the order the requests arrive. Each test
     * must therefore queue the next reply before the call that sends it.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /**
     * Set by show() and read by list(), so show() must run first.
     */
    private FriendInternalFragment page;

    /** The friends page in a host of the program's activity type, showing the two users the server lists. */
    private BaseMFragmentActivity show() {
        UserInfoConfig.getInstance().id = "1";
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":["
                + "{\"uid\":\"11\",\"nickname\":\"Ann\",\"age\":20,\"city\":\"A\"},"
                + "{\"uid\":\"12\",\"nickname\":\"Bea\",\"age\":22,\"city\":\"B\"}]}"));
        BaseMFragmentActivity activity = Robolectric.buildActivity(PickupListPresenterTest.Host.class).setup().get();
        // The page takes a listener for its show and hide events. Neither test checks them, so
        // both methods are empty.
        VisibilityListener shown = new VisibilityListener() {
            @Override public void onShow() { }
            @Override public void onHide() { }
        };
        page = new FriendInternalFragment(shown, 1);
        // The page is committed now, not later, so its view exists when the looper is idled for
        // the list load.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private RecyclerView list() {
        RecyclerView list = page.requireView().findViewById(R.id.recyclerViewUser);
        // measure(0, 0) passes unspecified specs. The 1080x1920 layout then gives the rows a
        // viewport, so view holders exist for the positions used below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void thePageListsTheServersUsersAndOpensAProfile() throws Exception {
        BaseMFragmentActivity activity = show();

        // takeRequest waits for the first recorded request, which is the list load that show()
        // triggered.
        RecordedRequest request = local.server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/mf/business/list"));
        RecyclerView list = list();
        assertEquals(2, list.getAdapter().getItemCount());

        // Position 1 is the second queued user, uid 12, and that uid is what the profile intent
        // must carry.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra(OtherInfoActivity.EXTRA_USER_ID));
    }

    /** A row's greet button posts that user to the greet API; once greeted, the button opens the chat. */
    @Test
    public void aRowsGreetPostsItsUserAndThenOpensTheChat() throws Exception {
        BaseMFragmentActivity activity = show();
        // The list request is taken off first so that the next takeRequest returns the greet call.
        // The greet reply is queued before the tap that sends it.
        local.server.takeRequest();
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"totalMfCoin\":30,\"msgList\":[]}}"));
        View greet = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnPickup);

        greet.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecordedRequest request = local.server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/mf/business/greet"));
        // Path and body are joined and decoded, so toUids=11, the first row's uid, is found
        // wherever it is sent.
        assertTrue(URLDecoder.decode(request.getPath() + "&" + request.getBody().readUtf8(), "UTF-8").contains("toUids=11"));
        // The first tap only greets and starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This is the same button view as before. After a successful greet, its tap opens the chat
        // instead of greeting again.
        greet.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
    }
}
