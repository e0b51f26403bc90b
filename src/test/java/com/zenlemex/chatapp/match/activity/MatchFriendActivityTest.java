/*
 * Primes the match list with two cards, opens the match screen through its Launcher from a plain
 * activity and builds it from the intent that launch produced. It then feeds the deck a synthetic
 * rightward drag across the top card and checks the like request the server received for that
 * card's uid.
 */
package com.zenlemex.chatapp.match.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.time.Duration;

/** The match cards from the server show, and a card swiped to the right is liked on the server. */
@RunWith(RobolectricTestRunner.class)
public class MatchFriendActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /** The cards of /mf/match/list are stacked, and swiping the top one right posts its uid to the love path. */
    @Test
    public void aCardSwipedRightIsLiked() throws Exception {
        // Sets up the image loader before any card binds its headPic.
        LocalServerRule.initImageLoader();
        local.answer("/mf/match/list", "{\"loveNum\":0,\"list\":[{\"uid\":\"77\",\"nickname\":\"Mia\",\"headPic\":\"\"},"
                + "{\"uid\":\"78\",\"nickname\":\"Zoe\",\"headPic\":\"\"}]}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MatchFriendActivity.Launcher.start(home); // as the friends tab's match entrance does
        MatchFriendActivity screen = Robolectric.buildActivity(MatchFriendActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView deck = screen.findViewById(R.id.matchRecyclerView);
        // The top of the stack is the last child drawn; Mia, first in the server's list, is
        // expected there.
        View top = deck.getChildAt(deck.getChildCount() - 1);
        assertEquals("Mia", ((TextView) top.findViewById(R.id.tvNickName)).getText().toString());

        // The drag runs along the vertical middle of the top card.
        float y = top.getY() + top.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The finger goes down at x 10, and ten moves each add a tenth of the deck width, 20 ms
        // apart. For a 1000-pixel deck, the moves land at 110, 210 through 1010, and the up event
        // at 220 ms ends at 10 plus the full width.
        deck.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            deck.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 10 + i * deck.getWidth() / 10f, y, 0));
        }
        deck.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 10 + deck.getWidth(), y, 0));
        // A second of looper time lets the card's swipe finish and the like request go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The body is decoded so toUid and isLove can be matched as plain text.
        String sent = URLDecoder.decode(local.takeRequestTo("/mf/match/love").getBody().readUtf8(), "UTF-8");
        assertTrue(sent, sent.contains("toUid=77") && sent.contains("isLove=1"));
    }
}
