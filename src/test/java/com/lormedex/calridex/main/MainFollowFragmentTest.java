package com.lormedex.calridex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.config.AppPrefs;
import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.fragment.MainFollowFragment;
import com.lormedex.calridex.main.model.SimpleTitleItem;
import com.lormedex.calridex.main.model.UnLoginData;
import com.lormedex.calridex.model.AnchorBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.mockwebserver.MockResponse;

/** I1: logged out, the follow tab asks to log in above the rooms the server recommends. */
@RunWith(RobolectricTestRunner.class)
public class MainFollowFragmentTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void loggedOutShowsLoginThenRecommendedRooms() throws Exception {
        AppPrefs.getInstance().loggedIn = false;
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"list\":["
                + "{\"mid\":7,\"rid\":70,\"nickname\":\"Ann\"},{\"mid\":8,\"rid\":80,\"nickname\":\"Bea\"}]}}"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFollowFragment fragment = new MainFollowFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        assertEquals(4, items.size());
        assertTrue(items.get(0) instanceof UnLoginData);
        assertEquals(1, ((SimpleTitleItem) items.get(1)).getType());
        assertEquals("Bea", ((AnchorBean) items.get(3)).nickname);
        String path = local.server.takeRequest().getPath();
        assertTrue(path, path.startsWith("/anchor/list?page=0&status=2"));
    }
}
