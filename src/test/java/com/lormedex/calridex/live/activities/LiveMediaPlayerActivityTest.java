package com.lormedex.calridex.live.activities;

import static com.lormedex.calridex.LocalServerRule.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calridex.videolive.R;
import com.gj.basemodule.config.AppPrefs;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The live room: opened by its id and left by its exit button (I2), a gift sent from its panel (I3). */
@RunWith(RobolectricTestRunner.class)
public class LiveMediaPlayerActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();
    /** What the room sent on its sockets. */
    private final BlockingQueue<String> socketFrames = new LinkedBlockingQueue<>();

    @Before
    public void serveTheRoom() {
        int port = local.server.getPort();
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/?sid")) {
                    return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            socketFrames.add(text);
                        }

                        @Override
                        public void onClosing(WebSocket webSocket, int code, String reason) {
                            webSocket.close(code, null);
                        }
                    });
                }
                if (path.startsWith("/room/info")) {
                    return ok("{\"id\":\"88\",\"msgIp\":\"127.0.0.1\",\"msgPort\":" + port + ",\"flowerIp\":\"127.0.0.1\",\"flowerPort\":"
                            + port + ",\"isPlaying\":true,\"moderator\":{\"id\":\"7\",\"true_name\":\"Mia\"}}");
                }
                if (path.startsWith("/room/gifts")) {
                    return ok("{\"gifts\":[{\"id\":\"5\",\"name\":\"Rose\",\"price\":\"10\",\"type\":1}]}");
                }
                return ok("null");
            }
        });
        CalridexApp.appContext = RuntimeEnvironment.getApplication();
    }

    private LiveMediaPlayerActivity openRoom() {
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", "88");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveMediaPlayerActivity.class).putExtra("anchor_rid", params);
        LiveMediaPlayerActivity activity = Robolectric.buildActivity(LiveMediaPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void openingARoomShowsItsAnchor() throws Exception {
        LiveMediaPlayerActivity activity = openRoom();

        TextView name = activity.findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        assertEquals("Mia", name.getText().toString());
        assertTrue(local.server.takeRequest().getPath().startsWith("/room/info"));
    }

    @Test
    public void theExitButtonLeavesTheRoomOnceConfirmed() {
        LiveMediaPlayerActivity activity = openRoom();

        activity.findViewById(R.id.live_btn_exit).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGiftChosenInThePanelIsSentIntoTheRoom() throws Exception {
        AppPrefs.getInstance().loggedIn = true;
        LiveMediaPlayerActivity activity = openRoom();

        activity.findViewById(R.id.playing_rl_gift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        ViewPager pager = panel.findViewById(R.id.playing_gifts_bottom_pager);
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        assertNotNull("the room's gifts are on the panel", page);
        page.getChildAt(0).performClick();
        panel.findViewById(R.id.SendGifts).performClick();

        String frame;
        do {
            frame = socketFrames.poll(5, TimeUnit.SECONDS);
        } while (frame != null && !frame.contains("sendGift"));
        assertNotNull("a gift is sent on the room's socket", frame);
        assertTrue(frame, frame.contains("\"pid\":5") && frame.contains("\"num\":1"));
    }
}
