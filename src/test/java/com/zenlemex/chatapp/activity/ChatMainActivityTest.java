/*
 * Tests ChatMainActivity against canned answers from the local server: the rewards envelope, a
 * reward pushed after the heart dialog's turn, sharing a live room to the family, the delayed day
 * sign-in page, and the log upload after a restart. Each wait uses idle, where a short real sleep
 * lets network work progress and advancing the paused looper runs timed and posted steps. close
 * destroys the main screen and any room, clears the stat server property and signs out, because
 * the buses and singletons outlive each test.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.live.activities.LiveMediaPlayerActivity;
import com.lormedex.calridex.live.fragment.LiveFullWebViewDialog;
import com.yanzhenjie.permission.PermissionActivity;
import com.zenlemex.chatapp.friends.fragments.FriendInternalFragment;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.mine.setting.SettingsActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageSource;
import tv.zenlemex.core.util.FileUtils;


/** The main screen with the user's info from the server: its dialog queue, its family share, its log upload. */
@RunWith(RobolectricTestRunner.class)
public class ChatMainActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);
    /**
     * Every test must set this, since close destroys it without a null check.
     */
    private ActivityController<ChatMainActivity> main;
    /**
     * Set only by the share test, and null in the others, which close checks.
     */
    private ActivityController<LiveMediaPlayerActivity> room;

    private ChatMainActivity start(String rewards) {
        return start(rewards, false);
    }

    private ChatMainActivity start(String rewards, boolean daySign) {
        // The answers are set before the activity is built, because setup already starts the info
        // request.
        local.answer("/mf/reward/rewards", rewards);
        // daySign is joined in as a bare JSON boolean, true or false.
        local.answer("/mf/user/getMyInfoAlt", "{\"uid\":\"9\",\"fid\":\"f1\",\"sex\":2,\"daySign\":" + daySign + "}");
        local.answer("/mf/chatRoom/sendShareMsg", "{\"identity\":1,\"vipLevel\":2}");
        AppPrefs.getInstance().loggedIn = false; // an earlier test's login would bind the push service, not stood in here
        main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        return main.get();
    }

    /**
     * Each call is 50 ms of real time plus 100 ms of looper time, so a loop of 60 calls lasts at
     * least 3 s of wall time.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @After
    public void close() {
        if (room != null) room.pause().stop().destroy(); // a room left open would count as the user's live room after
        main.pause().stop().destroy(); // off the event buses, which outlive the test
        System.clearProperty(Consts.STAT_SERVER_SETTING);
        AppPrefs.getInstance().loggedIn = false;
    }

    /** The rewards waiting, asked for after the user's info, are queued and shown as an envelope. */
    @Test
    public void theRewardsWaitingAreShownAsAnEnvelope() throws Exception {
        start("{\"taskIds\":\"t1\",\"list\":[{\"name\":\"Coins\",\"num\":1}]}");
        Dialog envelope = null;
        // Other dialogs may be the latest, so the envelope is recognised by containing
        // redEnvelopeView.
        for (int i = 0; i < 60 && envelope == null; i++) {
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.findViewById(R.id.redEnvelopeView) != null) envelope = d;
        }
        assertNotNull(envelope);
        assertTrue(envelope.isShowing());
    }

    /** For him the heart dialog's turn (3 s) passes without a dialog, so a task reward pushed after it still shows. */
    @Test
    public void aRewardPushedAfterHisHeartTurnIsShown() throws Exception {
        UserInfoConfig.getInstance().sex = 1; // his first tab, dating, holds the page that takes the heart dialog's turn
        local.answer("/mf/reward/rewards", "{\"list\":[]}");
        local.answer("/mf/user/getMyInfoAlt", "{\"uid\":\"9\",\"sex\":1}");
        AppPrefs.getInstance().loggedIn = false;
        main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        // Waits 4.5 s of wall time, past the 3 s turn, idling all along, so the push below comes
        // after the turn has ended.
        for (long opened = System.currentTimeMillis(); System.currentTimeMillis() - opened < 4500; ) idle();

        // The rewards answer is replaced, so the request made for the push returns one reward.
        local.answer("/mf/reward/rewards", "{\"taskIds\":\"t1\",\"list\":[{\"name\":\"Coins\",\"num\":1}]}");
        // Posted on the bus as the socket would deliver onNewTaskReward.
        MessageBus.getInstance().post(new MessageSource("onNewTaskReward", "{\"data\":{\"taskId\":1}}", null));
        Dialog envelope = null;
        for (int i = 0; i < 40 && envelope == null; i++) {
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // isShowing is required here, since an earlier dialog already dismissed could still be
            // the latest.
            if (d != null && d.isShowing() && d.findViewById(R.id.redEnvelopeView) != null) envelope = d;
        }
        assertNotNull(envelope);
    }

    /** In the room opened from the friends tab's playing anchor, share, "to family" and confirm post the room to the family and tell the user. */
    @Test
    public void aRoomSharedToTheFamilyIsPosted() throws Exception {
        UserInfoConfig.getInstance().sex = 1; // his dating tab is HomeMakeFriendFragment, which takes the share; his friends tab lists anchors
        local.answer("/mf/user/getMyInfoAlt", "{\"id\":\"9\",\"fid\":\"f1\",\"sex\":1}");
        local.answer("/mf/business/list", "[{\"uid\":\"7\",\"nickname\":\"Mia\",\"isModerator\":true,\"isPlaying\":true,\"rid\":12}]");
        int port = local.server.getPort();
        // The room's message and flower addresses point at the local server's own port, so the
        // room's connections go there.
        local.answer("/room/info", "{\"id\":\"12\",\"msgIp\":\"127.0.0.1\",\"msgPort\":" + port + ",\"flowerIp\":\"127.0.0.1\",\"flowerPort\":" + port
                + ",\"isPlaying\":true,\"moderator\":{\"id\":\"7\",\"true_name\":\"Mia\"}}");
        local.answer("/room/config", "{\"shareTitle\":\"Mia live\",\"shareUrl\":\"http://127.0.0.1/live/7\"}");
        local.answer("/mf/chatRoom/sendShareMsg", "{\"identity\":1,\"vipLevel\":2}");
        main = LocalServerRule.openMainScreen("9"); // sharing is for a signed-in user
        ((ViewGroup) main.get().findViewById(R.id.main_tabs)).getChildAt(ChatMainActivity.friendsTabIndex).performClick();
        RecyclerView friends = null;
        // Polls until the friends list has rows; if it never does, friends stays null and measure
        // below throws.
        for (int i = 0; i < 20 && friends == null; i++) {
            idle();
            friends = friendsList(main.get().getSupportFragmentManager());
        }
        // measure(0, 0) is an unspecified measure; the layout to 1080x1920 then creates view
        // holders, so position 0 has an itemView to click.
        friends.measure(0, 0);
        friends.layout(0, 0, 1080, 1920);
        friends.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The room is built from the intent that the anchor's click started.
        room = Robolectric.buildActivity(LiveMediaPlayerActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        for (int i = 0; i < 10; i++) idle();

        room.get().findViewById(R.id.live_share).performClick();
        idle();
        // requireView throws if the share dialog has no view yet, which the idle above gives it
        // time to build.
        room.get().getSupportFragmentManager().findFragmentByTag("SocialShareDialog").requireView().findViewById(R.id.tvToFamily).performClick();
        idle();
        // The latest dialog is the family-share confirmation opened by "to family".
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();

        String body = local.takeRequestTo("/mf/chatRoom/sendShareMsg").getBody().readUtf8();
        // rid=12 comes from the anchor's room in the business list.
        assertTrue(body, body.contains("rid=12") && body.contains("type=2"));
        // The success toast may appear only after the send answer, so it is polled before the
        // final check.
        for (int i = 0; i < 20 && !"分享成功!".equals(ShadowToast.getTextOfLatestToast()); i++) idle();
        assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
    }

    /** The friends tab's list, once the server's users are on it. */
    private static RecyclerView friendsList(FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            RecyclerView list = f instanceof FriendInternalFragment && f.getView() != null ? f.getView().findViewById(R.id.recyclerViewUser) : null;
            if (list != null && list.getAdapter().getItemCount() > 0) return list;
            if ((list = friendsList(f.getChildFragmentManager())) != null) return list;
        }
        return null;
    }

    /** A user asked to sign in for the day gets the sign-in page about 2 s after the main screen opens. */
    @Test
    public void theDaysSignInPageOpensAfterTwoSeconds() throws Exception {
        // Taken before start, so the elapsed time includes setup.
        long opened = System.currentTimeMillis();
        ChatMainActivity activity = start("{\"list\":[]}", true);
        LiveFullWebViewDialog page = null;
        for (int i = 0; i < 100 && page == null; i++) {
            idle();
            page = (LiveFullWebViewDialog) activity.getSupportFragmentManager().findFragmentByTag("LiveFullUrlDialog");
        }
        assertNotNull(page);
        // Only a lower bound: the page must not open before 2 s.
        assertTrue(System.currentTimeMillis() - opened >= 2000);
    }

    /**
     * From the me tab's settings, the log-upload row asks for storage; allowed, on wifi, the restart it asks
     * for uploads the kept logs to the analytics server once the main screen opens again.
     */
    @Test
    public void theSettingsLogRowAsksForStorageAndTheNextStartUploadsTheLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stat server points at the mock; resetDomain comes after the property is set, so the
        // domain it derives sees the local server.
        System.setProperty(Consts.STAT_SERVER_SETTING, local.server.url("/").toString());
        Consts.resetDomain();
        // An active, connected wifi network, which the upload needs.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A kept log for the upload to zip.
        Files.write(new File(FileUtils.getAppDir(app, "log"), "op.log").toPath(), "D/Pay order 7 paid".getBytes());
        local.answer("/mf/user/getMyInfoAlt", "{\"id\":\"9\",\"birthday\":\"2000-05-20\"}");
        AppPrefs.getInstance().loggedIn = true; // the me tab is for a signed-in user; the push service runs in this process
        LocalServerRule.bindPushService();
        shadowOf(app).checkActivities(true); // as on a device, no activity starts that the manifest doesn't name
        main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.main_tabs)).getChildAt(ChatMainActivity.meTabIndex).performClick();
        idle();
        UserFragment me = (UserFragment) main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserFragment).findFirst().get();
        ((AdapterView<?>) me.requireView().findViewById(R.id.gridViewMenuOther)).performItemClick(null, 1, 1);
        // The settings screen is built from the intent that grid item 1 started.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();

        settings.findViewById(R.id.settings_rl_log).performClick();
        // The log row starts PermissionActivity rather than asking for the permission directly.
        Intent asking = shadowOf(settings).getNextStartedActivity();
        shadowOf(app).checkActivities(false); // the system's permission dialog is no activity of the app
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, asking).setup().get();
        // Exactly one permission is asked, storage writing.
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        shadowOf(app).grantPermissions(asked); // the user allows it
        // Robolectric shows no system dialog, so the granted result is delivered by hand.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // Confirming this dialog is the restart the log row asks for.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // The old screen is destroyed first, so it leaves the buses before the new one registers.
        main.pause().stop().destroy();
        main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        // Three seconds of looper time give the reopened screen time to start the upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        RecordedRequest upload = local.takeRequestTo("/user/upload");
        // The zip is named after uid 9 from the info answer.
        assertTrue(upload.getBody().readUtf8().contains("filename=\"9.zip\""));
    }
}
