/*
 * Opens DynamicActivity with a user id and name in its intent. It checks the request sent for that
 * user's moments, the title built from the name, and the number of rows in the list. The
 * registered answer holds two moments, so the adapter must hold two items.
 */
package com.zenlemex.chatapp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.RecordedRequest;

/** A user's moments: the page asks for that user's moments and lists them under the user's name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicActivityTest {

    @Rule
    public final LocalServerRule rule = new LocalServerRule();

    @Test
    public void listsTheMomentsOfTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Rows in the list can load images, so the loader is set up before the screen is built.
        LocalServerRule.initImageLoader();
        rule.answer("/mf/moment/moments", "{\"uid\":\"42\",\"nickname\":\"Ann\","
                + "\"list\":[{\"id\":11,\"content\":\"first\"},{\"id\":12,\"content\":\"second\"}]}");
        // The extras use the keys userId and userName, which the activity reads.
        Intent intent = new Intent(app, DynamicActivity.class).putExtra("userId", "42").putExtra("userName", "Ann");
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();

        // takeRequestTo waits for the request to that path, and the looper is idled afterwards so
        // the parsed answer reaches the list.
        RecordedRequest request = rule.takeRequestTo("/mf/moment/moments");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/mf/moment/moments", request.getRequestUrl().encodedPath());
        // The user id from the intent goes out as the uid query parameter.
        assertEquals("42", request.getRequestUrl().queryParameter("uid"));
        // The title is the intent's name with a fixed suffix, not the nickname from the answer.
        assertEquals("Ann的动态", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // One item for each moment in the answer.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
