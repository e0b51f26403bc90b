/*
 * Drives a friends list page, hosted in a plain activity, against three queued server replies and
 * checks the path from a row's greet button to the recharge dialog. The replies are the user list,
 * a coin-shortage refusal of the greet, and the recharge list. This rule leaves the Rx schedulers
 * alone, so io work runs on its own threads. Each step therefore polls: it sleeps, idles the main
 * looper and looks again, up to sixty times. The recorded requests are then taken in arrival order
 * and matched against the queue.
 */
package com.gj.rong.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.friends.VisibilityListener;
import com.zenlemex.chatapp.friends.fragments.FriendInternalFragment;
import com.zenlemex.chatapp.mine.setting.FeedbackActivity;
import com.zenlemex.chatpay.common.ui.RechargeDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;

/** A greet refused for want of coins (50203, an image) offers the first recharge, whose button opens the recharge list. */
@RunWith(RobolectricTestRunner.class)
public class FirstRechargeDialogFragmentTest {
    /**
     * With false the io and main schedulers are left as they are, so server calls finish on other
     * threads and every wait below must poll.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);

    /**
     * Looks only at the manager's own fragments, not at their children, and returns the first one
     * of the type, or null when none is added yet.
     */
    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void aGreetWithoutCoinsOffersTheFirstRechargeAndItsButtonOpensTheList() throws Exception {
        UserInfoConfig.getInstance().id = "1";
        // No answer or refuse call is made, so the server keeps its queue and hands out these
        // bodies in order to whatever comes: the list first, the greet second, the recharge list
        // third.
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":[{\"uid\":\"11\",\"nickname\":\"Ann\"}]}"));
        local.server.enqueue(new MockResponse().setBody("{\"code\":50203,\"msg\":\"no coins\",\"data\":{\"type\":1,\"img\":\"offer.png\"}}"));
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"mfCoins\":\"0\",\"rechargeList\":[{\"rmb\":\"6\",\"coin\":\"60\"}]}}"));
        FeedbackActivity host = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        FriendInternalFragment page = new FriendInternalFragment(new VisibilityListener() {
            @Override public void onShow() { }
            @Override public void onHide() { }
        }, 1);
        // commitNow attaches the page at once, so requireView on the next line already has a view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.requireView().findViewById(R.id.recyclerViewUser);
        // Up to sixty rounds of 50 ms real sleep plus 100 ms of looper time, about three seconds
        // of wall time, until the list shows at least one user.
        for (int i = 0; i < 60 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Without a measure and layout the list makes no view holders, and
        // findViewHolderForAdapterPosition would return null for row 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // Greeting the first user sends the request that the second queued body, code 50203,
        // answers.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnPickup).performClick();
        FirstRechargeDialogFragment offer = null;
        for (int i = 0; i < 60 && offer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            offer = find(host.getSupportFragmentManager(), FirstRechargeDialogFragment.class);
        }
        assertNotNull(offer);
        // takeRequest returns requests in arrival order, so this also checks that the list was
        // asked for before the greet.
        assertTrue(local.server.takeRequest().getPath().startsWith("/mf/business/list"));
        assertTrue(local.server.takeRequest().getPath().startsWith("/mf/business/greet"));

        offer.requireView().findViewById(R.id.tvRecharge).performClick();
        RechargeDialog recharge = null;
        for (int i = 0; i < 60 && recharge == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            recharge = find(host.getSupportFragmentManager(), RechargeDialog.class);
        }
        assertTrue(local.server.takeRequest().getPath().startsWith("/recharge/getList"));
        assertNotNull(recharge);
    }
}
