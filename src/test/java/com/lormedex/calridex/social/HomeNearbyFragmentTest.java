/*
 * Hosts HomeNearbyFragment in a plain FragmentActivity and drives it through onPageSelected to
 * check both outcomes of its first load. In the success case a dispatcher answers by path, so the
 * config and location requests get the right reply whatever order or thread they come from. A
 * device location and the location permissions are set up before the fragment is added. In the
 * failure case a single queued 500 answers the config request. The device location is static, so
 * it is cleared after every test.
 */
package com.lormedex.calridex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.social.fragment.HomeNearbyFragment;
import com.lormedex.calridex.social.model.NearbyUser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The nearby page reads the social config, locates the user and lists the people near that place; without the config it shows the error page. */
@RunWith(RobolectricTestRunner.class)
public class HomeNearbyFragmentTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @After
    public void noLocation() {
        // Without this, the location set in one test would still be reported in any later test.
        AMapLocationClient.setDeviceLocation(null);
    }

    @Test
    public void peopleNearTheFixAreListed() throws Exception {
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/social/getConfig")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"complete\":true,\"upload_head\":true,\"auth\":true}}");
                }
                if (path.startsWith("/social/getUsersByLocation")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"list\":[{\"uid\":\"5\",\"nickname\":\"Zoe\"}]}}");
                }
                // Any other path gets a 404, so an unexpected request shows up as a failed load
                // rather than a hang on an empty queue.
                return new MockResponse().setResponseCode(404);
            }
        });
        AMapLocation place = new AMapLocation("gps");
        place.setLatitude(31.23);
        place.setLongitude(121.47);
        AMapLocationClient.setDeviceLocation(place);
        // Both location permissions are granted so the fragment can ask for a fix; the denied case
        // is not covered here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeNearbyFragment fragment = HomeNearbyFragment.newInstance();
        // commitNow attaches the fragment and creates its view at once, so requireView works right
        // after it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.onPageSelected();
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        // The load may finish on another thread, so the list is polled for up to about one second.
        // Each round runs the main looper's pending work and sleeps 10 ms, and the loop stops as
        // soon as the adapter has a row.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        assertEquals(1, items.size());
        assertEquals("Zoe", ((NearbyUser) items.get(0)).nickname);
        // The first recorded request is the config call and is skipped; the second, the location
        // query, must carry the fix's latitude and longitude in its body.
        local.server.takeRequest();
        String sent = local.server.takeRequest().getBody().readUtf8();
        assertTrue(sent, sent.contains("31.23") && sent.contains("121.47"));
    }

    @Test
    public void configFailureShowsTheErrorPage() {
        // With no dispatcher set, this queued 500 answers the first request, the config call.
        local.server.enqueue(new MockResponse().setResponseCode(500));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeNearbyFragment fragment = HomeNearbyFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.onPageSelected();
        shadowOf(Looper.getMainLooper()).idle();

        // The page must reach the error state after a single idle, and the error text must be the
        // app's loading-failed string.
        assertEquals(SuperLoadingLayout.STATE_ERROR, fragment.loadingLayout.getStatus());
        TextView error = fragment.requireView().findViewById(R.id.tv_error_page);
        assertEquals(activity.getString(R.string.a_loading_failed), error.getText().toString());
    }
}
