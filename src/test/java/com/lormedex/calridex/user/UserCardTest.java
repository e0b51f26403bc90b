/*
 * Checks the person card that UserCardHelper builds for uid 42 against a local mock server. Each
 * test serves a /room/userInfo profile, opens the card on a bare FragmentActivity and reads the
 * follower count and follow button. It then taps follow and checks how the count, the button text
 * or the latest toast change. The first test routes replies by path through its own Dispatcher, so
 * the /user/attention call also gets a code-0 reply. The others set only the profile reply through
 * the rule's answer helper.
 */
package com.lormedex.calridex.user;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.lormedex.calridex.ui.dialog.PersonInfoDialog;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A person's card shows the server's profile, and following from it counts the new follower. */
@RunWith(RobolectricTestRunner.class)
public class UserCardTest {
    @Rule
    public LocalServerRule rule = new LocalServerRule();

    @Test
    public void cardShowsTheProfileAndFollowingCountsTheNewFollower() throws Exception {
        // A Dispatcher answers by path rather than by queue order, so the card's requests may come
        // in any order and any number.
        rule.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // encodedPath leaves out the query string, so a uid parameter does not stop the
                // equality match.
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/room/userInfo")) {
                    // The counts come as strings, and fansNum 5 is what the card shows before the
                    // follow.
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"uid\":\"42\",\"nickname\":\"Ann\","
                            + "\"isAttention\":\"false\",\"fansNum\":\"5\",\"attentionNum\":\"1\",\"flowerNumber\":\"0\","
                            + "\"wealthLevel\":-1,\"charmLevel\":-1}}");
                }
                if (path.equals("/user/attention")) {
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"\"}");
                }
                // Any other path gets an empty code-0 reply, so an extra request from the card
                // does not fail.
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{}}");
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // The count is read right after this call with no looper idle, so the card must already
        // hold the profile when it returns.
        PersonInfoDialog card = UserCardHelper.createUserCard(activity, null, "42", null, false);
        assertTrue(card.isShowing());
        TextView followers = card.findViewById(R.id.tv_followers_count);
        assertEquals("5", followers.getText().toString());

        TextView follow = card.findViewById(R.id.btn_follow);
        follow.performClick();

        // Following adds one to the shown count, so 5 becomes 6, and the button switches to the
        // focused text.
        assertEquals("6", followers.getText().toString());
        assertEquals(activity.getString(R.string.focused), follow.getText().toString());
    }

    /** A fan count shown shortened ("1w") is counted down from the full number on unfollowing. */
    @Test
    public void unfollowingCountsDownFromAShortenedFanCount() throws Exception {
        // isAttention true turns the tap into an unfollow, and fansNum 10000 is shown shortened as
        // 1w.
        rule.answer("/room/userInfo", "{\"uid\":\"42\",\"nickname\":\"Ann\",\"isAttention\":\"true\","
                + "\"fansNum\":\"10000\",\"wealthLevel\":-1,\"charmLevel\":-1}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        PersonInfoDialog card = UserCardHelper.createUserCard(activity, null, "42", null, false);
        TextView followers = card.findViewById(R.id.tv_followers_count);
        assertEquals("1w", followers.getText().toString());
        card.findViewById(R.id.btn_follow).performClick();

        // The decrement starts from the full 10000, not from the shown "1w", and gives 9999.
        assertEquals("9999", followers.getText().toString());
        assertEquals(activity.getString(R.string.person_remove_focus_success), ShadowToast.getTextOfLatestToast());
    }

    /** A profile without a fan count shows none; following from it counts the first follower. */
    @Test
    public void followingAProfileWithoutAFanCountCountsOne() throws Exception {
        // Without fansNum the count shows as an empty string, and following counts up from zero.
        rule.answer("/room/userInfo", "{\"uid\":\"42\",\"nickname\":\"Ann\",\"isAttention\":\"false\","
                + "\"wealthLevel\":-1,\"charmLevel\":-1}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        PersonInfoDialog card = UserCardHelper.createUserCard(activity, null, "42", null, false);
        TextView followers = card.findViewById(R.id.tv_followers_count);
        assertEquals("", followers.getText().toString());
        card.findViewById(R.id.btn_follow).performClick();

        // An empty count goes from 0 to 1 on follow, and the follow-success toast is shown.
        assertEquals("1", followers.getText().toString());
        assertEquals(activity.getString(R.string.person_focus_success), ShadowToast.getTextOfLatestToast());
    }

    /** A card refreshed for the same person after following still shows the follow and the new count. */
    @Test
    public void refreshingTheSamePersonAfterFollowingKeepsTheFollow() throws Exception {
        rule.answer("/room/userInfo", "{\"uid\":\"42\",\"nickname\":\"Ann\",\"isAttention\":\"false\","
                + "\"fansNum\":\"5\",\"wealthLevel\":-1,\"charmLevel\":-1}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonInfoDialog card = UserCardHelper.createUserCard(activity, null, "42", null, false);
        TextView follow = card.findViewById(R.id.btn_follow);
        follow.performClick();

        // This refresh is for the same uid 42 after the follow. The button must still read focused
        // and the count must stay 6 rather than go back to the profile's 5.
        card.refresh("Ann", "1", "42", false);

        assertEquals(activity.getString(R.string.focused), follow.getText().toString());
        assertEquals("6", ((TextView) card.findViewById(R.id.tv_followers_count)).getText().toString());
    }
}
