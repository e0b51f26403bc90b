/*
 * Opens the user's own gift wall and checks the receivedGiftList request and the first row the
 * list shows for it.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.HttpUrl;

/**
 * Runs on a plain Application, so none of the app's own startup code runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyGiftActivityTest {

    @Rule
    public final LocalServerRule rule = new LocalServerRule();

    /** My gift wall asks the server for the gifts I received and lists them with their counts. */
    @Test
    public void listsTheGiftsIReceived() throws Exception {
        LocalServerRule.initImageLoader();
        // Set before the screen is built; the request must carry this id as its uid.
        UserInfoConfig.getInstance().id = "7";
        rule.server.enqueue(LocalServerRule.ok("[{\"name\":\"Rose\",\"num\":\"3\",\"img\":\"\"}]"));

        MyGiftActivity activity = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measured and laid out by hand, because the RecyclerView has no rows until then.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // takeRequest without a timeout blocks until the screen's request comes in.
        HttpUrl url = rule.server.takeRequest().getRequestUrl();
        assertEquals("/mf/user/receivedGiftList", url.encodedPath());
        assertEquals("7", url.queryParameter("uid"));
        assertEquals("0", url.queryParameter("isOther"));
        assertEquals("Rose", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // The num field "3" is shown with an x in front of it, as "x3".
        assertEquals("x3", ((TextView) list.getChildAt(0).findViewById(R.id.tvCount)).getText().toString());
    }
}
