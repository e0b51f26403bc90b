/*
 * Starts the live hall activity and takes its hot-list fragment from the container, with a mock
 * server answering by path. The first test serves two anchors and one category. It expects the
 * adapter to hold a banner-row item followed by each anchor, then lays out the list to read the
 * first anchor's online count. The second test fails every request with 500 and checks that a
 * refresh started in code still stops.
 */
package com.lormedex.calridex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.home.fragment.HomeHotFragment;
import com.lormedex.calridex.home.model.HomeItemList;
import com.lormedex.calridex.live.activities.LiveActivity;
import com.lormedex.calridex.model.AnchorBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The live hall's hot list shows a banner row over the live rooms the server returned. */
@RunWith(RobolectricTestRunner.class)
public class HomeHotFragmentTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void hotListShowsTheServersRooms() throws Exception {
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Two anchors, one playing with 12 online and one not; both must appear in the
                // list.
                if (path.startsWith("/anchor/list")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"list\":["
                            + "{\"mid\":7,\"rid\":70,\"nickname\":\"Ann\",\"isPlaying\":true,\"onlineNum\":12},"
                            + "{\"mid\":8,\"rid\":80,\"nickname\":\"Bea\",\"isPlaying\":false}]}}");
                }
                if (path.startsWith("/category/list")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":[{\"type\":\"1\",\"pic\":\"p.png\"}]}");
                }
                // Any other path gets 404; the list must still fill from the two answers above.
                return new MockResponse().setResponseCode(404);
            }
        });
        // the live hall that the friends page's live entry starts
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        // findFragmentById returns the fragment now in the vContainer view; the cast fails if
        // another fragment sits there.
        HomeHotFragment fragment = (HomeHotFragment) activity.getSupportFragmentManager().findFragmentById(com.fourwy.mlynf.R.id.vContainer);
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        // RxSchedulers keeps the io scheduler it first met, so the answer may come from another thread.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == 0; i++) {
            // Up to 250 rounds of 20 ms, each idling the main looper so the adapter update posted
            // from the io thread runs. The wait ends as soon as the adapter has any item.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        // Three items: the banner row plus the two anchors.
        assertEquals(3, items.size());
        assertTrue(items.get(0) instanceof HomeItemList);
        assertEquals("Ann", ((AnchorBean) items.get(1)).nickname);
        // Without measure and layout no row holders exist, and findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        TextView count = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvOnlineNum);
        // The count only has to appear in the text, so a label around 12 is allowed; the text
        // itself is the failure message.
        assertTrue(count.getText().toString(), count.getText().toString().contains("12"));
    }

    /** A pull-to-refresh that the server fails still ends: the refresh indicator stops. */
    @Test
    public void aFailedRefreshStopsItsIndicator() throws Exception {
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request, the hot list included, gets a 500.
                return new MockResponse().setResponseCode(500);
            }
        });
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        HomeHotFragment fragment = (HomeHotFragment) activity.getSupportFragmentManager().findFragmentById(com.fourwy.mlynf.R.id.vContainer);
        SmartRefreshLayout refresh = fragment.requireView().findViewById(R.id.refreshLayout);
        // autoRefresh returns true only if it started a refresh, so the wait below follows a
        // refresh that really began.
        assertTrue(refresh.autoRefresh());
        // Waits up to about five seconds for the failure to be handled. A refresh that never ends
        // leaves isRefreshing true and fails the assert.
        for (int i = 0; i < 250 && refresh.isRefreshing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(refresh.isRefreshing());
    }
}
