/*
 * Tests the friends filter flow inside the host activity from PickupListPresenterTest, with the
 * rule's local server answering the business list with an empty array. The first test taps the
 * filter icon and builds the filter screen from the started intent. It then sets an age range and
 * the verified option, drains the requests made so far, saves, and checks the next list request
 * for the chosen values. The second test writes a one-province divisions file where the app's
 * config reads it, opens the city picker and confirms its default choice.
 */
package com.zenlemex.chatapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.jaygoo.widget.RangeSeekBar;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.activity.FriendFilterActivity;
import com.zenlemex.chatapp.friends.PickupListPresenterTest;
import com.zenlemex.chatapp.friends.fragments.MaleFriendsFragment;
import com.zenlemex.login.model.MFConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/** The friends tab's filter button opens the filter screen; the age range and verified-only choice saved there go with the next friends list request. */
@RunWith(RobolectricTestRunner.class)
public class FriendFilterFragmentTest {
    /**
     * The rule serves every request in both tests. The list path is stubbed before any screen that
     * loads the list is built.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void aSavedFilterGoesWithTheNextListRequest() throws Exception {
        UserInfoConfig.getInstance().id = "7";
        local.answer("/mf/business/list", "[]");
        BaseMFragmentActivity main = Robolectric.buildActivity(PickupListPresenterTest.Host.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MaleFriendsFragment()).commitNow();
        // Idling for a second instead of once also runs delayed main-thread work, so the
        // fragment's first list load finishes before the filter is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        main.findViewById(R.id.ivFilterType).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FriendFilterActivity.class.getName(), next.getComponent().getClassName());
        FriendFilterActivity filter = Robolectric.buildActivity(FriendFilterActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RangeSeekBar) filter.findViewById(R.id.rangeSeekBar)).setProgress(20, 30);
        // Tapping the verified option is what puts type=1 in the saved request.
        filter.findViewById(R.id.tvFilterAuth).performClick();
        // Reads requests until one second passes with none. This drains the first list load, which
        // used the same path, so takeRequestTo below sees only the request that the save sends.
        while (local.server.takeRequest(1, TimeUnit.SECONDS) != null) { }

        filter.findViewById(R.id.tvSaveFilter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecordedRequest request = local.takeRequestTo("/mf/business/list");
        // The query string and the form body are joined and URL-decoded, so the check passes
        // whether the filter values are sent in the path or in the body.
        String sent = URLDecoder.decode(request.getPath() + "&" + request.getBody().readUtf8(), "UTF-8");
        assertTrue(sent, sent.contains("type=1") && sent.contains("minAge=20") && sent.contains("maxAge=30"));
        // Saving also closes the filter screen.
        assertTrue(filter.isFinishing());
    }

    /** The city picked in the filter's picker is taken when the picker's Done is tapped. */
    @Test
    public void aCityPickedWithDoneIsShown() throws Exception {
        UserInfoConfig.getInstance().id = "8";
        local.answer("/mf/business/list", "[]");
        // The picker's provinces and cities come from this file. The city entry is a JSON string
        // nested inside the JSON, which is why its quotes are escaped twice.
        File divisions = MFConfig.getInstance().getLocalBaseInfoFile();
        divisions.getParentFile().mkdirs();
        Files.write(divisions.toPath(), ("{\"cityList\":[{\"id\":44,\"name\":\"Guangdong\",\"parentId\":0,"
                + "\"city\":\"[{\\\"id\\\":4403,\\\"name\\\":\\\"Shenzhen\\\",\\\"parentId\\\":44}]\"}]}").getBytes("UTF-8"));
        FriendFilterActivity filter = Robolectric.buildActivity(FriendFilterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        LocalServerRule.forgetTaps();
        filter.findViewById(R.id.tvCity).performClick();
        // Idled for a second so the picker dialog is showing before its Done button is looked up
        // on the latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With one province and one city, Done on the default selection gives the two names joined
        // by a space.
        assertEquals("Guangdong Shenzhen", ((TextView) filter.findViewById(R.id.tvCity)).getText().toString());
    }
}
