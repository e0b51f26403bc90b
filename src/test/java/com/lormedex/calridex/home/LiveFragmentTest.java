package com.lormedex.calridex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.fragments.FollowingAnchorsFragment;
import com.lormedex.calridex.fragments.LiveFragment;
import com.lormedex.calridex.home.fragment.HomeHotFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** I1: the live tab holds the recommended, hot and followed lists; an empty followed list's button goes to the hot list. */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void emptyFollowedListLeadsToTheHotTab() {
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":0,\"data\":{\"list\":[]}}");
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveFragment live = new LiveFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();
        ViewPager pager = live.requireView().findViewById(R.id.liveViewPager);
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment followed = findPage(live, FollowingAnchorsFragment.class);
        followed.requireView().findViewById(R.id.tvGo2Hot).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pager.getCurrentItem());
        assertTrue(findPage(live, HomeHotFragment.class) != null);
    }

    private static Fragment findPage(LiveFragment live, Class<?> type) {
        for (Fragment page : live.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page;
            }
        }
        return null;
    }
}
