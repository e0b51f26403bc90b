package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.fourwy.mlynf.R;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.common.share.ShareEntity;
import com.lormedex.calridex.live.fragment.LiveFullWebViewDialog;
import com.lormedex.calridex.common.share.SocialShareDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


/** The main screen with the user's info from the server: its dialog queue (H6) and its family share (G6). */
@RunWith(RobolectricTestRunner.class)
public class ChatMainActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);
    private ActivityController<ChatMainActivity> main;

    private ChatMainActivity start(String rewards) {
        return start(rewards, false);
    }

    private ChatMainActivity start(String rewards, boolean daySign) {
        local.answer("/mf/reward/rewards", rewards);
        local.answer("/mf/user/getMyInfoAlt", "{\"uid\":\"9\",\"fid\":\"f1\",\"sex\":2,\"daySign\":" + daySign + "}");
        local.answer("/mf/chatRoom/sendShareMsg", "{\"identity\":1,\"vipLevel\":2}");
        AppPrefs.getInstance().loggedIn = false; // an earlier test's login would bind the push service, not stood in here
        main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        return main.get();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @After
    public void close() {
        main.pause().stop().destroy(); // off the event buses, which outlive the test
    }

    /** Job H6: the rewards waiting, asked for after the user's info, are queued and shown as an envelope. */
    @Test
    public void theRewardsWaitingAreShownAsAnEnvelope() throws Exception {
        start("{\"taskIds\":\"t1\",\"list\":[{\"name\":\"Coins\",\"num\":1}]}");
        Dialog envelope = null;
        for (int i = 0; i < 60 && envelope == null; i++) {
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.findViewById(R.id.redEnvelopeView) != null) envelope = d;
        }
        assertNotNull(envelope);
        assertTrue(envelope.isShowing());
    }

    /** Job G6: sharing a room to the family, confirmed in the share dialog, posts the share and tells the user. */
    @Test
    public void aRoomSharedToTheFamilyIsPosted() throws Exception {
        UserInfoConfig.getInstance().sex = 2; // her friends tab is HomeMakeFriendFragment, which takes the share
        ChatMainActivity activity = start("{\"list\":[]}");
        for (int i = 0; i < 10; i++) idle();
        SocialShareDialog.newInstance(new ShareEntity(), null, true, false, "12").show(activity.getSupportFragmentManager(), null);
        idle();
        activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SocialShareDialog)
                .findFirst().get().requireView().findViewById(R.id.tvToFamily).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();

        String body = local.takeRequestTo("/mf/chatRoom/sendShareMsg").getBody().readUtf8();
        assertTrue(body, body.contains("rid=12") && body.contains("type=2"));
        for (int i = 0; i < 20 && !"分享成功!".equals(ShadowToast.getTextOfLatestToast()); i++) idle();
        assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
    }

    /** Job H6: a user asked to sign in for the day gets the sign-in page about 2 s after the main screen opens. */
    @Test
    public void theDaysSignInPageOpensAfterTwoSeconds() throws Exception {
        long opened = System.currentTimeMillis();
        ChatMainActivity activity = start("{\"list\":[]}", true);
        LiveFullWebViewDialog page = null;
        for (int i = 0; i < 100 && page == null; i++) {
            idle();
            page = (LiveFullWebViewDialog) activity.getSupportFragmentManager().findFragmentByTag("LiveFullUrlDialog");
        }
        assertNotNull(page);
        assertTrue(System.currentTimeMillis() - opened >= 2000);
    }
}
