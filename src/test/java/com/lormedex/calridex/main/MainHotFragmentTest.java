package com.lormedex.calridex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.fragment.MainHotFragment;
import com.lormedex.calridex.model.AnchorBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.mockwebserver.MockResponse;

/** I1: a further page of live rooms is shown below the first one, and the next page is asked for. */
@RunWith(RobolectricTestRunner.class)
public class MainHotFragmentTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"list\":[{\"mid\":7,\"nickname\":\"Ann\"}]}}"));
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"list\":[{\"mid\":8,\"nickname\":\"Bea\"}]}}"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainHotFragment fragment = new MainHotFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        SmartRefreshLayout refresh = fragment.requireView().findViewById(R.id.refreshLayout);
        refresh.autoLoadmore();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        assertEquals(2, items.size());
        assertEquals("Ann", ((AnchorBean) items.get(0)).nickname);
        assertEquals("Bea", ((AnchorBean) items.get(1)).nickname);
        assertTrue(local.server.takeRequest().getPath().contains("page=0&status=1"));
        assertTrue(local.server.takeRequest().getPath().contains("page=1&status=1"));
    }
}
