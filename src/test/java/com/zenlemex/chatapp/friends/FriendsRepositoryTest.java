/*
 * Calls the repository's greet directly against the local server and checks both the request it
 * builds and the result it parses. Before each test, setUp initialises the shared HTTP manager
 * with the application and the base URL. await subscribes a TestObserver, then alternates 50 ms
 * sleeps with main-looper idles until a value or an error arrives, or until 60 rounds, about three
 * seconds, have passed. The empty-input test checks that nothing is sent at all.
 */
package com.zenlemex.chatapp.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.Consts;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.friends.model.PickupResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.network.response.ApiResponse;

/** A greet, against a stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FriendsRepositoryTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
    }

    /**
     * Returns the observer even on timeout, so a missing answer shows up as an index failure at
     * values().get(0) rather than as a hang.
     */
    private static <T> TestObserver<T> await(Observable<T> observable) throws InterruptedException {
        TestObserver<T> observer = new TestObserver<>();
        observable.subscribe(observer);
        // The sleeps give the network thread time to answer, and the idles run anything the answer
        // posts to the main thread.
        for (int i = 0; i < 60 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return observer;
    }

    @Test
    public void greetPostsTheJoinedIdsAndReadsTheGifts() throws Exception {
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"totalMfCoin\":30,"
                + "\"msgList\":[{\"gift\":{\"id\":\"g1\"},\"msgInfo\":{\"content\":\"hi\"}}]}}"));

        TestObserver<ApiResponse<PickupResult>> observer =
                await(FriendsRepository.getInstance().pickupUsers(new String[]{"12", "34"}, 0));

        RecordedRequest request = local.server.takeRequest();
        assertTrue(request.getPath().startsWith("/mf/business/greet"));
        String sent = request.getPath() + request.getBody().readUtf8();
        // Both forms are accepted: the comma percent-encoded as %2C in a form body, or left raw,
        // so the ids must be joined with a comma in the given order.
        assertTrue(sent, sent.contains("12%2C34") || sent.contains("12,34"));
        // The parsed body's data field carries the coin total and the message list, each gift read
        // from its nested object.
        PickupResult result = observer.values().get(0).data;
        assertEquals(30, result.totalMfCoin);
        assertEquals("g1", result.msgList.get(0).gift.id);
    }

    @Test
    public void greetWithNoUsersSendsNothing() {
        // An empty id array makes pickupUsers return null instead of an Observable, and the
        // server's request count staying at zero shows no call was made.
        assertNull(FriendsRepository.getInstance().pickupUsers(new String[0], 0));
        assertEquals(0, local.server.getRequestCount());
    }
}
