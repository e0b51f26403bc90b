package com.lormedex.calridex.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calridex.videolive.R;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** I2: opening a room by its id loads the room's info and shows its anchor. */
@RunWith(RobolectricTestRunner.class)
public class LiveMediaPlayerActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void openingARoomShowsItsAnchor() throws Exception {
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/room/info")) {
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"id\":\"88\",\"msgIp\":\"127.0.0.1\","
                            + "\"msgPort\":9,\"flowerIp\":\"127.0.0.1\",\"flowerPort\":9,\"isPlaying\":true,\"moderator\":{\"id\":\"7\",\"nickname\":\"Mia\",\"true_name\":\"Mia\"}}}");
                }
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":null}");
            }
        });
        CalridexApp.appContext = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveMediaPlayerActivity.class).putExtra("rid", "88");

        LiveMediaPlayerActivity activity = Robolectric.buildActivity(LiveMediaPlayerActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        for (int i = 0; i < 100 && !"Mia".contentEquals(name.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Mia", name.getText().toString());
        assertTrue(local.server.takeRequest().getPath().startsWith("/room/info"));
    }
}
