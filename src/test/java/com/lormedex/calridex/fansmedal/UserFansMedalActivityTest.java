/*
 * Opens the fans-medal screen against two queued replies: the medal list with remind set, then the
 * answer to wearing a medal. The adapter must hold the remind flag as its first item and then each
 * medal, so two medals give three items. After laying out the list, the test clicks the wear
 * button on the third row. The recorded request must then carry that row's medal id and type 1.
 */
package com.lormedex.calridex.fansmedal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.fansmedal.activity.UserFansMedalActivity;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** My fans medals screen lists the server's medals under the wear-reminder switch, and one is worn from its row. */
@RunWith(RobolectricTestRunner.class)
public class UserFansMedalActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void medalsShowUnderTheReminderSwitch() throws Exception {
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"remind\":true,"
                + "\"list\":[{\"id\":\"1\",\"anchorName\":\"Mia\",\"status\":1},{\"id\":\"2\",\"anchorName\":\"Leo\",\"status\":0}]}}"));
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"worn\",\"data\":{\"id\":\"2\",\"status\":1}}"));

        // The page asks before its list exists, so the answer has to come back on the main looper as in the app.
        CalridexApp.appContext = RuntimeEnvironment.getApplication();
        // Passing null removes any scheduler override an earlier test left. io work then runs on
        // real io threads and results come back through the main looper.
        RxJavaPlugins.setIoSchedulerHandler(null);
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        UserFansMedalActivity activity = Robolectric.buildActivity(UserFansMedalActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Up to 250 rounds of 20 ms: the sleep lets the io thread finish, and idle runs the
        // main-looper task that fills the adapter. The condition also waits out an adapter that is
        // still null.
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        assertEquals(3, items.size());
        // Position 0 holds the reply's remind value; the medals follow in the server's order.
        assertEquals(Boolean.TRUE, items.get(0));
        assertEquals("Mia", ((FansMedalBean) items.get(1)).anchorName);
        assertTrue(local.server.takeRequest().getPath().startsWith("/fans/list"));

        // Robolectric does no layout on its own. Measuring and laying out at 1080 by 1920 creates
        // row holders; without them findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 2 holds the second medal, id 2, so the wear request must name id=2.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_wear_fans_medal).performClick();
        RecordedRequest wear = local.server.takeRequest(5, TimeUnit.SECONDS);
        // Path and body are joined with a question mark, so the parameters read the same whether
        // sent in the query or in a form body.
        String sent = wear.getPath() + "?" + wear.getBody().readUtf8();
        assertTrue(sent, sent.startsWith("/fans/dealMedal") && sent.contains("id=2") && sent.contains("type=1"));
    }
}
