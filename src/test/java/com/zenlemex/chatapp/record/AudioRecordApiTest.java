/*
 * Tests the voice-introduction flow in two parts. saveAudio uploads a small file and the URL is
 * read back from the answer. The voice screen loads two templates, and each refresh tap shows the
 * other one. Results that arrive on the main thread are waited for by polling: the test sleeps and
 * idles the main looper at most 40 times, about two seconds.
 */
package com.zenlemex.chatapp.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.Consts;
import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.record.api.AudioRecordApi;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The voice introduction: the recorded file is uploaded and its URL read back. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordApiTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // HttpManager is initialised before each test so AudioRecordApi has a client to send
        // through.
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
    }

    @Test
    public void savesTheRecordedVoiceAndReadsItsUrl() throws Exception {
        // A small file with known bytes is written to the cache dir so the upload body can be
        // searched for them.
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.aac");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write("voice-bytes".getBytes());
        }
        // The answer's url is what the observer should receive; length 6 matches the duration
        // passed to saveAudio.
        local.server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"msg\":\"\",\"data\":{\"id\":9,\"length\":6,\"url\":\"http://127.0.0.1/v.aac\"}}"));
        TestObserver<AudioUrlsBean> observer = new TestObserver<>();

        AudioRecordApi.getInstance().saveAudio(6, voice).subscribe(observer);
        // Blocks until the upload reaches the server, before the loop waits for the answer.
        RecordedRequest request = local.server.takeRequest();
        // Up to 40 passes of 50 ms each. Every pass idles the main looper so a result posted there
        // is delivered, and the loop stops as soon as one value has arrived.
        for (int i = 0; i < 40 && observer.valueCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(request.getPath().startsWith("/mf/user/saveAudio"));
        // The raw file bytes appear inside the multipart upload body.
        assertTrue(request.getBody().readUtf8().contains("voice-bytes"));
        assertEquals(1, observer.valueCount());
        assertEquals("http://127.0.0.1/v.aac", observer.values().get(0).getUrl());
    }

    /** The voice screen with the server's two templates: each refresh shows the other one. */
    @Test
    public void refreshSwitchesBetweenTwoTemplates() throws Exception {
        // Ties this JSON to the template path, so the screen's template request gets two
        // templates, A with "one" and B with "two".
        local.answer("/mf/user/getAudioTemplate", "{\"templates\":[{\"title\":\"A\",\"content\":\"one\"},"
                + "{\"title\":\"B\",\"content\":\"two\"}]}");
        RecordVoiceActivity activity = Robolectric.buildActivity(RecordVoiceActivity.class).setup().get();
        TextView content = activity.findViewById(R.id.tvContent);
        // Waits until the first template's content is shown; which one appears first is not
        // assumed.
        for (int i = 0; i < 40 && !content.getText().toString().matches("one|two"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Two taps flip the text, for example one to two, then two back to one. Each tap is
        // checked at once, with no looper idle.
        for (int tap = 0; tap < 2; tap++) {
            String shown = content.getText().toString();
            activity.findViewById(R.id.btnRefresh).performClick();
            assertEquals(shown.equals("one") ? "two" : "one", content.getText().toString());
        }
    }
}
