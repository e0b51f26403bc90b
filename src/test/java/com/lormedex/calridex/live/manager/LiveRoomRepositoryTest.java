/*
 * Checks LiveRoomRepository calls against the local server: each test queues the JSON replies
 * first, calls the repository and then reads the recorded requests back in call order. Every call
 * is made blocking, so the requests reach the server one after another and the nth queued reply
 * answers the nth call. The repository comes from a shared getInstance(). The error case expects a
 * reply whose code is not 0 to end the stream with an ApiException that carries that code.
 */
package com.lormedex.calridex.live.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.RoomManager;

import com.lormedex.calridex.LocalServerRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.network.exception.ApiException;

/** Opening a room loads its info through LiveRoomRepository from a stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomRepositoryTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();
    /**
     * This field is read while the test object is built, so it works only because local is
     * declared above it; swapping the two fields would read a field not yet set.
     */
    private final MockWebServer server = local.server;

    @Test
    public void openingARoomLoadsItsInfoAndAnchor() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"id\":\"88\",\"msgIp\":\"127.0.0.1\","
                + "\"msgPort\":9001,\"isPlaying\":true,\"moderator\":{\"id\":\"7\",\"nickname\":\"Mia\"}}}"));

        // The room id travels in the form body as rid=88, not in the path, as the request checks
        // below show.
        LiveRoomInfoBean room = LiveRoomRepository.getInstance().getRoomInfo("88").blockingFirst();

        assertEquals("Mia", room.moderator.nickName);
        assertEquals(9001, room.msgPort);
        assertTrue(room.isPlaying);
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/room/info"));
        assertTrue(request.getBody().readUtf8().contains("rid=88"));
    }

    @Test
    public void aRoomTheServerRefusesFailsWithItsMessage() {
        server.enqueue(new MockResponse().setBody("{\"code\":1001,\"msg\":\"room closed\",\"data\":null}"));

        TestObserver<LiveRoomInfoBean> room = LiveRoomRepository.getInstance().getRoomInfo("88").test();

        room.assertNoValues();
        // The ApiException may arrive on its own or wrapped one level deep, so the predicate
        // unwraps a single getCause before checking that code 1001 from the reply came through.
        room.assertError(e -> (e instanceof ApiException ? e : e.getCause()) instanceof ApiException
                && ((ApiException) (e instanceof ApiException ? e : e.getCause())).getCode() == 1001);
    }

    /** The anchor makes a viewer a room admin, sees the admins and sets the room's secret word. */
    @Test
    public void anAdminIsSetAndListedAndTheSecretWordSaved() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":null}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":[{\"uid\":\"42\",\"nickname\":\"Ann\"}]}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":null}"));
        LiveRoomRepository repository = LiveRoomRepository.getInstance();

        repository.setRoomAdmin("42").blockingFirst();
        List<RoomManager> admins = repository.getRoomManagers("7").blockingFirst();
        repository.editSecretWord("open sesame").blockingFirst();

        assertEquals("Ann", admins.get(0).nickname);
        // The admin uid here, and the managers' mid on the next line, go in the query string,
        // unlike the room id in the first test.
        assertTrue(server.takeRequest().getPath().startsWith("/set/admin?setAdminUid=42"));
        assertTrue(server.takeRequest().getPath().startsWith("/room/managers?mid=7"));
        RecordedRequest word = server.takeRequest();
        String sent = word.getPath() + word.getBody().readUtf8();
        // Only the first word is checked, so the test holds however the space in the secret word
        // is encoded.
        assertTrue(sent, sent.startsWith("/edit/secretWord") && sent.contains("open"));
    }
}
