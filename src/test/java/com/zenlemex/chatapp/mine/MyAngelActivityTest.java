/*
 * Tests the guardians screen and the view model that loads it, against the local server of a rule
 * built with false. The first test opens the main screen on the me tab and waits until the user's
 * info has loaded. It then taps the guardians entry and waits for the angel rows and the count in
 * the header. The other two tests call AngelViewModel.loadAngels directly with queued replies.
 * They check that a second page is added to the first, and that a failed page posts the list again
 * unchanged. await drives the main looper while the network work runs on other threads.
 */
package com.zenlemex.chatapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;

/** My guardians: the me tab's guardians entry opens the angel lists the server gives; further pages append, and a failed one still ends the spinner. */
@RunWith(RobolectricTestRunner.class)
public class MyAngelActivityTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule(false);

    /**
     * Held in fields so tearDown can destroy whichever screens a test opened. The view model tests
     * leave both null.
     */
    private ActivityController<ChatMainActivity> main;
    private ActivityController<MyAngelActivity> angels;

    @After
    public void tearDown() {
        if (angels != null) angels.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
        // loggedIn lives on a singleton, so it is reset to keep the next test from starting logged
        // in.
        AppPrefs.getInstance().loggedIn = false;
    }

    @Test
    public void theGuardiansEntryOfTheMeTabListsMyAngels() throws Exception {
        LocalServerRule.initImageLoader();
        // getMyInfoAlt supplies the birthday the wait below looks for, and angelList supplies the
        // two names with a total of 2.
        local.answer("/mf/user/getMyInfoAlt", "{\"id\":\"me\",\"birthday\":\"2000-05-20\"}");
        local.answer("/mf/user/angelList", "{\"total\":2,\"list\":[{\"nickname\":\"Ann\"},{\"nickname\":\"Bo\"}]}");
        main = LocalServerRule.openMainScreen("me");
        // The me tab shows the user the main screen has loaded (its birthday among them): tapped once that is in.
        await(() -> UserInfoConfig.getInstance().birthday != null);
        Application app = RuntimeEnvironment.getApplication();
        ViewGroup tabs = main.get().findViewById(R.id.main_tabs);
        // meTabIndex picks the me tab's view among the tab children.
        tabs.getChildAt(ChatMainActivity.meTabIndex).performClick();
        await(() -> main.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UserFragment));
        UserFragment me = (UserFragment) main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserFragment).findFirst().get();
        // Intents recorded before this point are cleared, so the next one read is the one the
        // guardians tap starts.
        shadowOf(app).clearNextStartedActivities();

        me.requireView().findViewById(R.id.vAngelParent).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MyAngelActivity.class.getName(), opened.getComponent().getClassName());
        angels = Robolectric.buildActivity(MyAngelActivity.class, opened).setup();

        FragmentActivity screen = angels.get();
        // The list lives in the screen's first fragment, not in the activity's own layout.
        RecyclerView list = screen.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recyclerView);
        // Waiting for two rows with Ann first checks the server's order as well as the count.
        await(() -> list.getChildCount() == 2
                && "Ann".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.tvNickName)).getText()));
        // The header ends with the server's total in brackets, (2) here.
        assertTrue(((TextView) screen.findViewById(R.id.tvMyExclusive)).getText().toString().endsWith("(2)"));
    }

    @Test
    public void secondPageIsAppendedToTheFirst() throws Exception {
        // Page one returns 2 of a total of 3, and page two returns the last 1. Both replies are
        // queued before the model makes either request.
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"total\":3,\"list\":[{},{}]}}"));
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"total\":3,\"list\":[{}]}}"));
        AngelViewModel model = new AngelViewModel();

        // The arguments 1 and 0 show up in the first request body as type=1 and page=0, as checked
        // at the end.
        model.loadAngels(1, 0);
        await(() -> model.getBeOthersAngelsLiveData().getValue() != null);
        model.loadAngels(1, 1);
        // A size of 3 (2 + 1) shows that the second page was appended rather than swapped in.
        await(() -> model.getBeOthersAngelsLiveData().getValue().size() == 3);

        // The page state's size follows the list and is 3 after both pages.
        assertEquals(3, model.getPageStateLiveData().getValue().getSize());
        // Requests are taken in the order they were sent. The first body is kept for the check
        // below, and the second request only needs the right path.
        String first = local.server.takeRequest().getBody().readUtf8();
        assertEquals("/mf/user/angelList", local.server.takeRequest().getRequestUrl().encodedPath());
        assertTrue(first, first.contains("type=1") && first.contains("page=0"));
    }

    /** A failed further page posts the list again, unchanged, so the screen ends its load-more spinner. */
    @Test
    public void aFailedPageStillPostsTheList() throws Exception {
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"total\":3,\"list\":[{},{}]}}"));
        // Code 500 makes the second page the failed one.
        local.server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\"}"));
        AngelViewModel model = new AngelViewModel();
        // A one-element array lets the lambda count posts. Each load posts once, and the second
        // post comes from the failed page.
        int[] posts = {0};
        model.getBeOthersAngelsLiveData().observeForever(list -> posts[0]++);

        model.loadAngels(1, 0);
        await(() -> posts[0] == 1);
        model.loadAngels(1, 1);
        await(() -> posts[0] == 2);
        // After the failure, the list still holds the first page's 2 items.
        assertEquals(2, model.getBeOthersAngelsLiveData().getValue().size());
    }

    /** Runs the main looper until the condition holds (io work runs on its own threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 250 rounds of a 20 ms idle plus a 20 ms sleep, about five seconds of real
        // time, before the final assert fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
