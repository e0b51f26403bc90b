/*
 * Drives the greet presenter against a recording view instead of a real screen. ListView
 * implements the list contract and hands back one activity as both host and lifecycle owner. It
 * records only the greet results and the avatar-review flag; every other callback is empty. Each
 * test builds a Host, wraps it, creates the presenter, queues one answer and calls sendGreet. It
 * then polls with 50 ms sleeps and main-looper idles until the view has recorded something.
 */
package com.zenlemex.chatapp.friends;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.Consts;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;
import com.zenlemex.chatapp.friends.model.PickupResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** A greet from the friends list posts the users and hands the server's gifts to the list view. */
@RunWith(RobolectricTestRunner.class)
public class PickupListPresenterTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);

    /**
     * Public and static, so Robolectric can build it and FriendInternalFragmentTest can host its
     * fragment in it.
     */
    public static class Host extends BaseMFragmentActivity {
    }

    /** The list screen as the presenter sees it; records the greet results it is shown. */
    public static class ListView implements FriendsPickupContract.PickupListView {
        final BaseMFragmentActivity host;
        /**
         * One entry per showPickupResult call, so a second delivery of the same greet would make
         * the size check below fail.
         */
        final List<String[]> greeted = new ArrayList<>();
        /**
         * -1 means no result was shown. showPickupResult stores its time argument here, and the
         * test expects 30, the server's totalMfCoin, so that count arrives through the parameter
         * named time.
         */
        long coins = -1;
        boolean avatarAuditShown;

        public ListView(BaseMFragmentActivity host) {
            this.host = host;
        }

        @Override public BaseMFragmentActivity getHostActivity() { return host; }
        @Override public LifecycleOwner getLifecycleOwner() { return host; }
        @Override public void showPickupResult(String[] ids, List<PickupResult.MessageBean> message, long time) {
            greeted.add(ids);
            coins = time;
        }
        @Override public void showUserList(int targetPage, boolean success, List<FriendsUserBean> userList, String msg) { }
        @Override public void showNoCoinDialog(String url) { }
        @Override public void showFirstRechargeDialog(String img) { }
        @Override public void showEditInfoDialog(String msg) { }
        @Override public void showAvatarAuditDialog() { avatarAuditShown = true; }
        @Override public void showError(int code, String msg) { }
        @Override public void showRedPacketReward(String id) { }
        @Override public void showVerifyDialog() { }
    }

    @Before
    public void setUp() throws Exception {
        // Re-initialised before each test so the presenter's requests go to the base URL the local
        // server rule answers.
        Application app = RuntimeEnvironment.getApplication();
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
    }

    @Test
    public void greetPostsTheUsersAndShowsTheResult() throws Exception {
        ListView view = new ListView(Robolectric.buildActivity(Host.class).setup().get());
        PickupListPresenter presenter = new PickupListPresenter(view);
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"totalMfCoin\":30,\"msgList\":[]}}"));

        presenter.sendGreet(new String[]{"12", "34"});
        // Stops as soon as a greet is recorded, or after 60 rounds of 50 ms; a timeout leaves
        // greeted empty, and the size check fails.
        for (int i = 0; i < 60 && view.greeted.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        RecordedRequest request = local.server.takeRequest();
        assertTrue(request.getPath().startsWith("/mf/business/greet"));
        // Path and body are joined with "&" before decoding, so "12,34" is found whether the comma
        // was encoded and whichever part carried the ids.
        String sent = URLDecoder.decode(request.getPath() + "&" + request.getBody().readUtf8(), "UTF-8");
        assertTrue(sent, sent.contains("12,34"));
        assertEquals(1, view.greeted.size());
        // The view receives the same ids in the order they were sent.
        assertArrayEquals(new String[]{"12", "34"}, view.greeted.get(0));
        assertEquals(30, view.coins);
    }

    /** A greet refused with 10013 (the avatar still under review) and no data still reaches the list view. */
    @Test
    public void aGreetRefusedWithoutDataReachesTheView() throws Exception {
        ListView view = new ListView(Robolectric.buildActivity(Host.class).setup().get());
        PickupListPresenter presenter = new PickupListPresenter(view);
        // The body has no data field at all, so the presenter must act on the code alone.
        local.server.enqueue(new MockResponse().setBody("{\"code\":10013,\"msg\":\"Avatar under review\"}"));

        presenter.sendGreet(new String[]{"12"});
        // Polls on the avatar-review flag rather than on greeted, since a refused greet records no
        // result.
        for (int i = 0; i < 60 && !view.avatarAuditShown; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(view.avatarAuditShown);
    }
}
