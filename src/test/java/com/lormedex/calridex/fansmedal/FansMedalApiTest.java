/*
 * Calls the fans-medal API singleton against the mock server with two queued replies, which
 * MockWebServer serves in request order. The first call reads the room's fans gift, and the second
 * switches medal 1 on for room 88. blockingFirst waits for each reply, so the two requests are
 * made one after the other. The recorded second request is then checked for the room id and type
 * 1.
 */
package com.lormedex.calridex.fansmedal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lormedex.calridex.fansmedal.api.FansMedalApi;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.LiveFansGift;

import com.lormedex.calridex.LocalServerRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The fans-medal API of the room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FansMedalApiTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();
    private final MockWebServer server = local.server;

    /** In a room the anchor's fans gift shows with its medal, and a medal is switched on for the room. */
    @Test
    public void theFansGiftShowsAndAMedalIsSwitchedOn() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"giftName\":\"Heart\",\"count\":3,\"medalPic\":\"m/1.png\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"id\":\"1\",\"status\":1,\"anchorName\":\"Mia\"}}"));

        LiveFansGift gift = FansMedalApi.getInstance().getLiveFansGift().blockingFirst();
        // The arguments are medal id 1, a true flag and room 88; the request must carry rid=88 and
        // type=1 for them.
        FansMedalBean medal = FansMedalApi.getInstance().getFansMedal("1", true, "88").blockingFirst().data;

        assertEquals("Heart", gift.giftName);
        assertEquals(3, gift.count);
        assertEquals(1, medal.status);
        // The gift query is recorded first and is discarded here, so the next takeRequest returns
        // the medal request.
        server.takeRequest();
        RecordedRequest deal = server.takeRequest();
        // Path and body are joined, so the check passes whether the parameters went in the query
        // string or in a form body.
        String sent = deal.getPath() + deal.getBody().readUtf8();
        assertTrue(sent, sent.contains("rid=88") && sent.contains("type=1"));
    }
}
