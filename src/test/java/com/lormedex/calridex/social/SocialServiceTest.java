/*
 * Calls SocialService.getNearbyUsers with paging arguments and a position, then checks both the
 * parsed list and the request that was sent. One reply is queued on the local server, and
 * blockingFirst waits for the parsed list before the recorded request is read.
 */
package com.lormedex.calridex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lormedex.calridex.social.manager.SocialService;
import com.lormedex.calridex.social.model.NearbyUser;

import com.lormedex.calridex.LocalServerRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The people near my location load page by page. */
@RunWith(RobolectricTestRunner.class)
public class SocialServiceTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();
    private final MockWebServer server = local.server;

    @Test
    public void peopleNearMyLocationLoad() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"list\":"
                + "[{\"uid\":\"5\",\"nickname\":\"Zoe\",\"distance\":\"1.2km\"}]}}"));

        // The first argument goes out as pager=2 and the third as lat=31.23; the other two are not
        // checked here.
        List<NearbyUser> people = SocialService.getInstance().getNearbyUsers(2, 20, 31.23, 121.47).blockingFirst();

        assertEquals(1, people.size());
        assertEquals("Zoe", people.get(0).nickname);
        // Distance is kept as the string the server sent, units included.
        assertEquals("1.2km", people.get(0).distance);
        RecordedRequest request = server.takeRequest();
        // Path and body are joined so the parameter checks pass whether the values are sent in the
        // query or in the form body.
        String sent = request.getPath() + request.getBody().readUtf8();
        assertTrue(sent, sent.startsWith("/social/getUsersByLocation"));
        assertTrue(sent, sent.contains("pager=2") && sent.contains("lat=31.23"));
    }
}
