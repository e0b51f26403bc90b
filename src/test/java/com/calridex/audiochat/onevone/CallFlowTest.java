package com.calridex.audiochat.onevone;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.ChatCallManager;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.calridex.audiochat.onevone.fragment.IncomingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment;
import com.calridex.audiochat.onevone.zego.ZegoManager;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatpay.common.ui.RechargeDialog;
import com.zenlemex.login.activitys.Login2Activity;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.message.MessageBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 1-to-1 calls: the websocket's answers come over the push socket from a local server, which also answers the
 * recharge list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallFlowTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule(false);
    private final AtomicReference<WebSocket> socket = new AtomicReference<>();
    private final Queue<String> callAnswers = new ConcurrentLinkedQueue<>();
    private Application app;

    /** Connects the push socket to the local server, which answers each requestCall with the next of callAnswers. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApp.appContext = app;
        ARouter.init(app);
        LocalServerRule.initImageLoader(); // as the app sets it up: the recharge list shows each package's icon
        UserInfoConfig.getInstance().id = "7";
        // The manager subscribes its call handlers to the app-wide bus once; test classes that clear the bus
        // (PushSocketTest, MessageBusTest ...) drop them while its flag still says subscribed: subscribe them again.
        ChatCallManager manager = ChatCallManager.getInstance();
        MessageBus.getInstance().unregister(manager);
        Field subscribed = ChatCallManager.class.getDeclaredField("listenersRegistered");
        subscribed.setAccessible(true);
        subscribed.setBoolean(manager, false);
        manager.registerMessageHandlers();
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!"websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                    return LocalServerRule.ok("{\"mfCoins\":\"3\",\"rechargeList\":[{\"rmb\":\"6\",\"coin\":\"60\"}]}");
                }
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        socket.set(webSocket);
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        if (text.contains("\"cmd\":\"requestCall\"")) {
                            webSocket.send(callAnswers.remove());
                        }
                    }
                });
            }
        });
        AppPrefs.getInstance().setLoggedIn(true);
        LocalServerRule.pushTo(local.server);
        ChatCallManager.getInstance().startIfLoggedIn();
        idleUntil(() -> socket.get() != null);
    }

    /** The call manager outlives the test: a call left running would refuse the next tests' voice recordings. */
    @After
    public void tearDown() {
        ChatCallManager.getInstance().endCall();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The server pushes the message on the socket; the main looper runs until done. */
    private void socket(String json, BooleanSupplier done) throws InterruptedException {
        socket.get().send(json);
        idleUntil(done);
    }

    /** Calls uid 9 (video) and runs the main looper until the server's answer to the request has been handled. */
    private void call(Login2Activity host, String answer, BooleanSupplier done) throws InterruptedException {
        callAnswers.add(answer);
        ChatCallManager.getInstance().callUser(host, "9", 0);
        idleUntil(done);
    }

    private static Fragment screen(ChatCallActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.callContainer);
    }

    /**
     * Errno "101" shows the recharge list, any other errno its message; "0" opens the outgoing call
     * screen and the accept message turns it into the running video call.
     */
    @Test
    public void callRequestOpensTheCallScreenOrTheRechargeList() throws Exception {
        Login2Activity host = Robolectric.buildActivity(Login2Activity.class,
                new Intent(app, Login2Activity.class).putExtra("reportFlag", true)).setup().get();

        call(host, "{\"cmd\":\"onRequestCall\",\"errno\":\"101\",\"msg\":\"no coins\",\"data\":{\"type\":0,\"uid\":\"9\",\"logId\":6}}",
                () -> host.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RechargeDialog));
        assertNotNull("the recharge list is requested", local.takeRequestTo("/recharge/getList"));
        assertTrue("the recharge list shows over the caller", host.getSupportFragmentManager()
                .getFragments().stream().anyMatch(f -> f instanceof RechargeDialog));

        call(host, "{\"cmd\":\"onRequestCall\",\"errno\":\"102\",\"msg\":\"busy\",\"data\":{\"type\":0,\"uid\":\"9\"}}",
                () -> "busy".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("busy", ShadowToast.getTextOfLatestToast());

        call(host, "{\"cmd\":\"onRequestCall\",\"errno\":\"0\",\"msg\":\"\",\"data\":{\"type\":0,\"uid\":\"9\",\"logId\":5,\"rtc\":1}}",
                () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the call screen opens", started);
        assertEquals(ChatCallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9", started.getStringExtra("EXTRA_UID"));
        assertEquals(2, started.getIntExtra("EXTRA_TYPE", 0));
        assertTrue("type 0 is a video call", started.getBooleanExtra("EXTRA_VIDEO", false));
        ChatCallActivity call = Robolectric.buildActivity(ChatCallActivity.class, started).setup().get();
        socket("{\"cmd\":\"acceptCall\",\"errno\":\"0\",\"msg\":\"\",\"data\":{\"type\":0,\"rtc\":1,\"logId\":5}}",
                () -> screen(call) instanceof CallingFragment);
        assertTrue("the video call's controls", screen(call) instanceof VideoCallRunningFragment);
        assertTrue(ChatCallManager.getInstance().isVideoCall());
    }

    /**
     * An incoming voice call shows the answer screen, the accept message turns it into the running call,
     * its mic button mutes, and the peer's hang-up ends the call and closes the screen.
     */
    @Test
    public void incomingCallIsAnsweredThenHungUpByThePeer() throws Exception {
        Intent intent = new Intent(app, ChatCallActivity.class)
                .putExtra("EXTRA_UID", "9").putExtra("EXTRA_TYPE", ChatCallActivity.TYPE_INCOMING)
                .putExtra("EXTRA_VIDEO", false);
        ActivityController<ChatCallActivity> controller = Robolectric.buildActivity(ChatCallActivity.class, intent).setup();
        ChatCallActivity activity = controller.get();
        assertTrue(screen(activity) instanceof IncomingFragment);

        socket("{\"cmd\":\"onAcceptCall\",\"errno\":\"0\",\"msg\":\"\",\"data\":{\"type\":1,\"rtc\":1,\"logId\":5}}",
                () -> screen(activity) instanceof CallingFragment);
        Fragment screen = screen(activity);
        assertEquals("running voice call screen", CallingFragment.class, screen.getClass());
        screen.requireView().findViewById(R.id.btnMic).performClick();
        assertFalse("the mic button mutes the call", ChatCallManager.getInstance().isMicOn());

        socket("{\"cmd\":\"stopCall\",\"errno\":\"0\",\"msg\":\"\",\"data\":{\"type\":0,\"fromUid\":\"9\"}}",
                activity::isFinishing);
        assertTrue("the peer's hang-up closes the call screen", activity.isFinishing());
    }

    /**
     * A Zego call whose publishing fails is published again; a retry that succeeds shows no error, and three
     * failures in one call still leave the next call its retries.
     */
    @Test
    public void zegoPublishFailuresAreRetriedInEachCall() throws Exception {
        ZegoManager.getInstance().init("7", "7");
        ChatCallManager manager = ChatCallManager.getInstance();
        manager.setVideoCall(false);
        String error = app.getString(R.string.call_calling_err);

        manager.startCall(11, 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) {
            failPublishing("7-11");
        }
        assertNotEquals("the third retry was published", error, ShadowToast.getTextOfLatestToast());
        manager.endCall();

        manager.startCall(12, 0);
        shadowOf(Looper.getMainLooper()).idle();
        failPublishing("7-12");
        assertNotEquals("the next call's failure is retried", error, ShadowToast.getTextOfLatestToast());
    }

    /** Zego reports the stream's publishing as failed; the stand-in answers each new publish with success. */
    private static void failPublishing(String streamId) throws Exception {
        Field callback = ZegoLiveRoom.class.getDeclaredField("publisherCallback");
        callback.setAccessible(true);
        ((IZegoLivePublisherCallback) callback.get(ZegoManager.getInstance().getLiveRoom()))
                .onPublishStateUpdate(1, streamId, new HashMap<>());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
