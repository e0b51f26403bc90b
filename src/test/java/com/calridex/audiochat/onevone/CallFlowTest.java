package com.calridex.audiochat.onevone;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.ChatCallManager;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.calridex.audiochat.onevone.fragment.IncomingFragment;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.websocket.service.GPushService;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatpay.common.ui.RechargeDialog;
import com.zenlemex.login.activitys.Login2Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 1-to-1 calls: the websocket's answers are stood in by messages on the message bus, the recharge
 * server by MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallFlowTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApp.appContext = app;
        UserInfoConfig.getInstance().id = "7";
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
    }

    private static void socket(String cmd, String json) {
        MessageBus.getInstance().post(new MessageSource(cmd, json, null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job D1: errno "0" opens the outgoing call screen, "101" shows the recharge list. */
    @Test
    public void callRequestOpensTheCallScreenOrTheRechargeList() throws Exception {
        AppPrefs.getInstance().setLoggedIn(true);
        GPushService push = Robolectric.buildService(GPushService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GPushService.class), push.onBind(new Intent()));
        ChatCallManager.getInstance().startIfLoggedIn();
        Login2Activity host = Robolectric.buildActivity(Login2Activity.class,
                new Intent(app, Login2Activity.class).putExtra("reportFlag", true)).setup().get();
        ChatCallManager.getInstance().callUser(host, "9", 0);

        socket("onRequestCall", "{\"errno\":\"0\",\"msg\":\"\",\"data\":{\"type\":0,\"uid\":\"9\",\"logId\":5,\"rtc\":1}}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatCallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9", started.getStringExtra("EXTRA_UID"));
        assertEquals(2, started.getIntExtra("EXTRA_TYPE", 0));
        assertTrue("type 0 is a video call", started.getBooleanExtra("EXTRA_VIDEO", false));

        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"mfCoins\":\"3\",\"rechargeList\":[{\"rmb\":\"6\",\"coin\":\"60\"}]}}"));
        ChatCallManager.getInstance().callUser(host, "9", 0);
        socket("onRequestCall", "{\"errno\":\"101\",\"msg\":\"no coins\",\"data\":{\"type\":0,\"uid\":\"9\",\"logId\":6}}");
        RecordedRequest recharge = local.server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("the recharge list is requested", recharge);
        assertEquals("/recharge/getList", recharge.getRequestUrl().encodedPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the recharge list shows over the caller", host.getSupportFragmentManager()
                .getFragments().stream().anyMatch(f -> f instanceof RechargeDialog));
    }

    /**
     * Jobs D2 and D3: an incoming voice call shows the answer screen, the accept message turns it into
     * the running call, its mic button mutes, and the peer's hang-up ends the call and closes the screen.
     */
    @Test
    public void incomingCallIsAnsweredThenHungUpByThePeer() {
        Intent intent = new Intent(app, ChatCallActivity.class)
                .putExtra("EXTRA_UID", "9").putExtra("EXTRA_TYPE", ChatCallActivity.TYPE_INCOMING)
                .putExtra("EXTRA_VIDEO", false);
        ActivityController<ChatCallActivity> controller = Robolectric.buildActivity(ChatCallActivity.class, intent).setup();
        ChatCallActivity activity = controller.get();
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.callContainer);
        assertTrue(screen instanceof IncomingFragment);

        socket("onAcceptCall", "{\"errno\":\"0\",\"msg\":\"\",\"data\":{\"type\":1,\"rtc\":1,\"logId\":5}}");
        activity.getSupportFragmentManager().executePendingTransactions();
        screen = activity.getSupportFragmentManager().findFragmentById(R.id.callContainer);
        assertTrue("running call screen", screen instanceof CallingFragment);
        screen.requireView().findViewById(R.id.btnMic).performClick();
        assertFalse("the mic button mutes the call", ChatCallManager.getInstance().isMicOn());

        socket("stopCall", "{\"errno\":\"0\",\"msg\":\"\",\"data\":{\"type\":0,\"fromUid\":\"9\"}}");
        assertTrue("the peer's hang-up closes the call screen", activity.isFinishing());
    }
}
