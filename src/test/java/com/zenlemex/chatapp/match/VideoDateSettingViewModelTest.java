/*
 * Builds the view model with no screen, queues a success answer and turns video dating on. It then
 * checks the posted switch and the view model's live value. takeRequest waits up to five seconds
 * because the request goes out on another thread; on timeout it returns null, and getPath would
 * throw.
 */
package com.zenlemex.chatapp.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** A host turns video dating on; the switch is posted and the screen follows the server. */
@RunWith(RobolectricTestRunner.class)
public class VideoDateSettingViewModelTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void turningVideoDatingOnPostsTheSwitch() throws Exception {
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\"}"));
        VideoDateSettingViewModel viewModel = new VideoDateSettingViewModel();

        viewModel.switchVideoDate2(true);

        RecordedRequest request = local.server.takeRequest(5, TimeUnit.SECONDS);
        // Path and body are joined, so the route check and "type=1" pass wherever the parameter is
        // carried.
        String sent = request.getPath() + request.getBody().readUtf8();
        assertTrue(sent, sent.startsWith("/mf/dating/switch"));
        // Turning the switch on is expected to send type=1.
        assertTrue(sent, sent.contains("type=1"));
        assertEquals(Boolean.TRUE, viewModel.getVideoDateOpen().getValue());
    }
}
