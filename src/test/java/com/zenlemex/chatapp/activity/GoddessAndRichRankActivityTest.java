/*
 * Loads the goddess and rich ranking screen from one giftRank answer. The test builds the answer
 * JSON with users, then polls in real time for the request and for the pager's pages, idling the
 * main looper while waiting for the pages. It then reads two nickname views from the other
 * module's layout ids.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fourwy.mlynf.R;
import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.Consts;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;

/** The goddess and rich rankings load from the gift-rank API and show its users. */
@RunWith(RobolectricTestRunner.class)
public class GoddessAndRichRankActivityTest {
    /**
     * Built with false, and HttpManager is set up in setUp instead.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before every test, so the screen finds the HTTP client ready when it is built.
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
    }

    /**
     * Builds a JSON array of users with uids counted from zero; users("Ann","Bea") gives
     * [{"uid":"0","nickname":"Ann"},{"uid":"1","nickname":"Bea"}].
     */
    private static String users(String... names) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < names.length; i++) {
            // A comma is written before every entry except the first.
            json.append(i == 0 ? "" : ",").append("{\"uid\":\"").append(i).append("\",\"nickname\":\"")
                    .append(names[i]).append("\"}");
        }
        return json.append("]").toString();
    }

    @Test
    public void theGoddessTabShowsTheUsersOfTheGiftRank() throws Exception {
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{"
                + "\"moderatorIncomeRank\":{\"last\":" + users("Ann", "Bea", "Cat", "Dee") + "},"
                + "\"userConsumeRank\":{\"last\":" + users("Rex") + "}}}"));

        GoddessAndRichRankActivity activity = Robolectric.buildActivity(GoddessAndRichRankActivity.class).setup().get();
        // The request leaves from another thread, so this waits up to 60 × 50 ms = 3 s for it to
        // arrive.
        for (int i = 0; i < 60 && local.server.getRequestCount() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(local.server.takeRequest().getPath().startsWith("/mf/rank/giftRank"));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The answer reaches the pager through the main thread, so each round idles the looper and
        // stops once pages exist, again for up to three seconds.
        for (int i = 0; i < 60 && (pager.getAdapter() == null || pager.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // There are two pages, one for each rank in the answer.
        assertEquals(2, pager.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();

        View page = activity.getWindow().getDecorView();
        // findViewById returns the first match in the decor tree; Ann, the first user, is in the
        // tvNickname1 slot, and Dee, the fourth, is in the first tvNickname view.
        assertEquals("Ann", ((TextView) page.findViewById(com.lormedex.calridex.R.id.tvNickname1)).getText().toString());
        assertEquals("Dee", ((TextView) page.findViewById(com.lormedex.calridex.R.id.tvNickname)).getText().toString());
    }
}
