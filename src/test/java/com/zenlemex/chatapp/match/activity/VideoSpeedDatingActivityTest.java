/*
 * Tests the male video speed dating screen against one local server that answers HTTP paths and
 * upgrades the push path to a websocket. startMatching grants camera and microphone, logs in user
 * 1 as male and installs a dispatcher. It then connects the push service when a match is given,
 * opens the screen through its start helper and taps confirm. The dispatcher pushes the given
 * match over the socket while answering the match request. The socket listener answers a
 * requestCall with onRequestCall and acceptCall. The failure test instead posts the match result
 * straight onto the message bus.
 */
package com.zenlemex.chatapp.match.activity;

import static com.lormedex.calridex.LocalServerRule.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.fourwy.mlynf.R;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.websocket.service.GPushManager;
import com.lormedex.calridex.LocalServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageSource;

/** Male video speed dating, against a server that answers both on HTTP and on the push socket. */
@RunWith(RobolectricTestRunner.class)
public class VideoSpeedDatingActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /**
     * Set from the server's listener thread when the push socket opens. The dispatcher's match
     * branch sends on it, so it must be set before a match is requested.
     */
    private final AtomicReference<WebSocket> socket = new AtomicReference<>();
    /**
     * Holds every text the app sends over the push socket, appended from the server's thread. The
     * copy-on-write list lets the test read it while that thread is still adding.
     */
    private final List<String> commands = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        // The message bus is a singleton, so it is cleared after each test to keep its state from
        // carrying into the next.
        MessageBus.getInstance().clear();
    }

    /**
     * Polls for up to 100 rounds of 50 ms, about five seconds. Each round idles the main looper so
     * that work posted from the server and socket threads runs. On timeout it returns quietly and
     * leaves the check to the caller.
     */
    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Opens the screen as the home page does and taps start; with a {@code match} the server pushes it on the push
     * socket when asked to match, without one the socket stays closed.
     */
    private VideoSpeedDatingActivity startMatching(String match) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        UserInfoConfig.getInstance().id = "1";
        UserInfoConfig.getInstance().sex = 1;
        AppPrefs.getInstance().setLoggedIn(true);
        // A dispatcher replaces the queue, so each request is answered by its path whatever order
        // the requests come in.
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The push connection's request path starts with /?token. That request is upgraded
                // to a websocket, handled by the listener below.
                if (path.startsWith("/?token")) {
                    return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket webSocket, Response response) {
                            socket.set(webSocket);
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            commands.add(text);
                            // A requestCall from the app is answered first with onRequestCall and
                            // then with acceptCall for uid 5. This is the pair that leads to the
                            // call screen in the first test.
                            if (text.contains("\"cmd\":\"requestCall\"")) {
                                webSocket.send("{\"cmd\":\"onRequestCall\",\"errno\":\"0\",\"msg\":\"\",\"data\":{\"uid\":\"5\",\"logId\":3}}");
                                webSocket.send("{\"cmd\":\"acceptCall\",\"errno\":\"0\",\"msg\":\"\",\"data\":{\"uid\":\"5\"}}");
                            }
                        }
                    });
                }
                if (path.startsWith("/mf/dating/list")) {
                    return ok("[{\"uid\":\"7\",\"headPic\":\"h7.png\"}]");
                }
                if (path.startsWith("/mf/video/match")) {
                    // The match is pushed before the HTTP reply returns. socket.get() is non-null
                    // here only because connectPush has waited for the socket, which is also why
                    // push is connected only when a match is given.
                    if (match != null) {
                        socket.get().send(match);
                    }
                    return ok("{\"matchId\":\"m1\"}");
                }
                return ok("[]");
            }
        });
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        if (match != null) {
            connectPush(app);
        }
        VideoSpeedDatingActivity.start(home, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        VideoSpeedDatingActivity screen = Robolectric.buildActivity(VideoSpeedDatingActivity.class, intent).setup().get();
        // Tapping confirm starts matching, which sends the match request that the dispatcher
        // answers.
        screen.findViewById(R.id.vConfirm).performClick();
        return screen;
    }

    private void connectPush(Application app) throws InterruptedException {
        // pushTo is given the local server before the service is bound. The wait then holds until
        // the server side has seen the socket open.
        LocalServerRule.pushTo(local.server);
        GPushManager.getInstance().bindService(app);
        idleUntil(() -> socket.get() != null);
    }

    /**
     * The recommended users' avatars show; a match pushed with errno "0" is called with its match id, and the
     * accepted call opens the call screen.
     */
    @Test
    public void aMatchedUserIsCalledAndTheAcceptedCallOpens() throws Exception {
        VideoSpeedDatingActivity screen = startMatching("{\"cmd\":\"onVideoMatch\",\"errno\":\"0\",\"msg\":\"\",\"data\":{\"uid\":\"5\",\"matchId\":\"m1\"}}");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivHeader1).getVisibility()); // the recommended user's avatar
        Application app = screen.getApplication();
        // The call screen is started on the application, so the wait and the checks below read the
        // application's shadow.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        // The call request must carry the pushed uid 5, type 3 and the match id m1.
        assertTrue(commands.toString(), commands.contains("{\"cmd\":\"requestCall\",\"uid\":\"5\",\"type\":3,\"matchId\":\"m1\"}"));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(ChatCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("5", call.getStringExtra("EXTRA_UID"));
    }

    /** A match pushed with any other errno shows the server's message and ends matching. */
    @Test
    public void aFailedMatchShowsTheMessageAndStops() throws Exception {
        // Without a match nothing is pushed, so the screen stays in its matching state until the
        // bus post below.
        VideoSpeedDatingActivity screen = startMatching(null);
        TextView button = screen.findViewById(R.id.tvConfirm);
        assertEquals(screen.getString(R.string.close_video_speed_dating_match), button.getText().toString());

        // The failure is posted on the bus under the same command name the push uses, with errno
        // 50001 and the message busy.
        MessageBus.getInstance().post(new MessageSource("onVideoMatch", "{\"errno\":\"50001\",\"msg\":\"busy\",\"data\":{}}", null));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("busy", ShadowToast.getTextOfLatestToast());
        // Ending matching turns the button text back to the open label.
        assertEquals(screen.getString(R.string.open_video_speed_dating_match), button.getText().toString());
    }
}
