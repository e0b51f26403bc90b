/*
 * Checks the person card dialog against a mock server whose dispatcher answers by path rather than
 * by order, so the number and order of the dialog's requests do not matter. The profile answer
 * gives a follower count of 5. Clicking follow sends the attention call, after which the card must
 * show 6 and relabel the button as followed.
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
        // Any path other than the two below gets code 0 with an empty data object, so side
        // requests from the dialog still succeed.
        rule.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/room/userInfo")) {
                    // The uid "42" matches the id passed to createUserCard below, and fansNum "5"
                    // is the count the card must show as is.
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"uid\":\"42\",\"nickname\":\"Ann\","
                            + "\"isAttention\":\"false\",\"fansNum\":\"5\",\"attentionNum\":\"1\",\"flowerNumber\":\"0\","
                            + "\"wealthLevel\":-1,\"charmLevel\":-1}}");
                }
                if (path.equals("/user/attention")) {
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"\"}");
                }
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{}}");
            }
        });
        // A bare FragmentActivity is enough as the host for the dialog.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        PersonInfoDialog card = UserCardHelper.createUserCard(activity, null, "42", null, false);
        // The helper shows the dialog itself, so no show call is needed here.
        assertTrue(card.isShowing());
        TextView followers = card.findViewById(R.id.tv_followers_count);
        assertEquals("5", followers.getText().toString());

        TextView follow = card.findViewById(R.id.btn_follow);
        follow.performClick();

        // The dispatcher always answers the profile with 5, so a reload could never give 6; the
        // card raises its own count by one once the attention call succeeds.
        assertEquals("6", followers.getText().toString());
        assertEquals(activity.getString(R.string.focused), follow.getText().toString());
    }
}
