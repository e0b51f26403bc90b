/*
 * Opens the greeting-text page with one queued answer holding two greetings. It checks that the
 * request goes to a /mf/greet/ path with type=2 in its query. It then checks that the list shows
 * both entries and that the empty hint stays hidden.
 */
package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Greeting texts: the page asks for the text greetings (type 2) and lists what the server holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TxtPickupActivityTest {

    @Rule
    public final LocalServerRule rule = new LocalServerRule();

    @Test
    public void opensWithTheTextGreetingsOfTheServer() throws Exception {
        com.gj.basemodule.BaseApp.appContext = RuntimeEnvironment.getApplication();
        // Answer with addStatus 1 and two greetings: id 7 with status 1 and id 8 with status 0.
        // Both are expected in the list, whatever their status.
        rule.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"addStatus\":1,"
                + "\"list\":[{\"id\":7,\"content\":\"Hi there\",\"status\":1},{\"id\":8,\"content\":\"Hello\",\"status\":0}]}}"));

        TxtPickupActivity activity = Robolectric.buildActivity(TxtPickupActivity.class).setup().get();

        // The request is sent during setup; this waits up to one second for it.
        RecordedRequest request = rule.server.takeRequest(1, TimeUnit.SECONDS);
        assertTrue(request.getPath(), request.getPath().startsWith("/mf/greet/"));
        // getPath includes the query string, so type=2 is searched in the whole path.
        assertTrue(request.getPath(), request.getPath().contains("type=2"));
        RecyclerView list = activity.findViewById(R.id.recyclerViewText);
        // Two rows, one per entry in the answer's list.
        assertEquals(2, list.getAdapter().getItemCount());
        // The empty hint is GONE because the list is not empty.
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }
}
