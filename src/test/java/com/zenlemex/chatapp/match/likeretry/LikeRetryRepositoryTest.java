/*
 * Checks that LikeRetryRepository keeps queued likes and skips in the "MatchLikeRetryRepository"
 * shared preferences until a report succeeds. Each test queues ids through the getInstance
 * singleton and lets reportPending post them to the local server. It then reads the "like" and
 * "unlike" preference keys directly. The report helper waits for the request to arrive and then
 * drains the main looper, so the response callback has updated the preferences before anything is
 * asserted.
 */
package com.zenlemex.chatapp.match.likeretry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.Consts;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.friends.PickupListPresenterTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Likes and skips that could not be sent are kept and sent again on the next report. */
@RunWith(RobolectricTestRunner.class)
public class LikeRetryRepositoryTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // HttpManager is initialised with the application before each test, so reportPending has a
        // client to send with.
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
    }

    /**
     * The send happens off the test thread, so this polls up to 60 times 50 ms (3 s) until the
     * server has counted expectedRequests requests. takeRequest then blocks for that request. Ten
     * rounds of sleeping and idling the main looper (about 0.5 s) then let the response be
     * handled. expectedRequests counts from the server's start, so the second report in a test
     * passes 2.
     */
    private RecordedRequest report(BaseMFragmentActivity host, int expectedRequests) throws Exception {
        LikeRetryRepository.getInstance().reportPending(host);
        for (int i = 0; i < 60 && local.server.getRequestCount() < expectedRequests; i++) {
            Thread.sleep(50);
        }
        RecordedRequest request = local.server.takeRequest();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return request;
    }

    @Test
    public void failedReportIsKeptAndSentAgain() throws Exception {
        BaseMFragmentActivity host = Robolectric.buildActivity(PickupListPresenterTest.Host.class).setup().get();
        SharedPreferences prefs = host.getSharedPreferences("MatchLikeRetryRepository", Context.MODE_PRIVATE);
        LikeRetryRepository repository = LikeRetryRepository.getInstance();
        repository.addLike("12");
        repository.addLike("34");
        // A repeated id is stored once, in order of first addition, each followed by a comma: 12,
        // 34, 12 becomes "12,34,".
        repository.addLike("12");
        repository.addUnlike("56");

        // A 500 answer makes the report fail, so both keys must still hold every queued id
        // afterwards.
        local.server.enqueue(new MockResponse().setResponseCode(500));
        RecordedRequest first = report(host, 1);
        assertTrue(first.getPath().startsWith("/mf/match/multiLove"));
        assertEquals("12,34,", prefs.getString("like", null));
        assertEquals("56,", prefs.getString("unlike", null));

        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\"}"));
        RecordedRequest second = report(host, 2);
        // Path and body are joined and URL-decoded, so the ids are found whether they travel as
        // query or form fields, with readable commas.
        String sent = URLDecoder.decode(second.getPath() + "&" + second.getBody().readUtf8(), "UTF-8");
        assertTrue(sent, sent.contains("loveUids=12,34") && sent.contains("dislikeUids=56"));
        // After a successful report the like key is removed outright, so getString falls back to
        // null.
        assertEquals(null, prefs.getString("like", null));

        // With nothing pending, reportPending sends nothing: the count is still 2 after 200 ms.
        repository.reportPending(host);
        Thread.sleep(200);
        assertEquals(2, local.server.getRequestCount());
    }

    @Test
    public void likeMadeWhileAReportIsSentIsKeptForTheNext() throws Exception {
        BaseMFragmentActivity host = Robolectric.buildActivity(PickupListPresenterTest.Host.class).setup().get();
        SharedPreferences prefs = host.getSharedPreferences("MatchLikeRetryRepository", Context.MODE_PRIVATE);
        LikeRetryRepository repository = LikeRetryRepository.getInstance();
        repository.addLike("12");
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\"}"));
        // Two successful answers are queued, one for the report made here and one for the later
        // report.
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\"}"));

        repository.reportPending(host);
        // takeRequest returns once the first report (holding 12) has reached the server, so the
        // like for 78 is added while that report is still unanswered.
        local.server.takeRequest();
        repository.addLike("78");
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The success clears only what it sent, so 78 stays queued as "78,".
        assertEquals("78,", prefs.getString("like", null));

        RecordedRequest second = report(host, 2);
        String sent = URLDecoder.decode(second.getPath() + "&" + second.getBody().readUtf8(), "UTF-8");
        // Only 78 may be sent: loveUids=78 must be followed by "&" or end the string, so "78,12"
        // or "12,78" would fail.
        assertTrue(sent, sent.contains("loveUids=78&") || sent.endsWith("loveUids=78"));
    }
}
