/*
 * Opens the live room screen against one mock server that stands in for the whole backend. HTTP
 * paths answer room info, gifts, a viewer's card, the treasure box, broadcast cards, ranking and
 * recharge. A request whose path starts with /?sid is upgraded to a web socket whose listener
 * records every frame and answers chat and gift frames. Room info points the message and flower
 * sockets at the same port, so the room's socket traffic reaches socketFrames. Two volatile flags,
 * set by a test before openRoom, change what the socket sends on open and whether cards are
 * served.
 */
package com.lormedex.calridex.live.activities;

import static com.lormedex.calridex.LocalServerRule.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calridex.videolive.R;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenlemex.chatpay.common.ui.RechargeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The live room: opened by its id, its ranking opened from its strip, chatted in and left by its exit button, a gift sent from its panel, a viewer banned by an admin, its treasure chest opened. */
@RunWith(RobolectricTestRunner.class)
public class LiveMediaPlayerActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();
    /** What the room sent on its sockets. */
    private final BlockingQueue<String> socketFrames = new LinkedBlockingQueue<>();
    /** Whether the room's socket greets this user as an admin, with a viewer's chat line. */
    private volatile boolean asAdmin;
    /** Whether the room answers with the user's broadcast cards. */
    private volatile boolean withCards;
    /**
     * Set by openRoom so leaveTheRoom can destroy the screen; it stays null in a test that never
     * opens the room.
     */
    private ActivityController<LiveMediaPlayerActivity> room;

    @Before
    public void serveTheRoom() {
        // The port is read first so the room-info answer can point the room's sockets back at this
        // same server.
        int port = local.server.getPort();
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Socket requests are told apart from HTTP calls by their path and answered with
                // an upgrade instead of a body.
                if (path.startsWith("/?sid")) {
                    return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                            // As admin, the socket first sends an init frame for uid 9, then a
                            // chat line from uid 42; the ban test opens that viewer's card from
                            // it.
                            if (asAdmin) {
                                webSocket.send("{\"cmd\":\"onInitRoom\",\"errno\":\"0\",\"msg\":\"\",\"data\":{\"uid\":\"9\",\"type\":3}}");
                                webSocket.send("{\"cmd\":\"onSendMsg\",\"errno\":\"0\",\"msg\":\"\",\"data\":"
                                        + "{\"uid\":\"42\",\"nickname\":\"Ann\",\"msgId\":\"42_1\",\"msg\":\"hello\"}}");
                            }
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            // The listener runs on the server's own thread, so frames go into a
                            // blocking queue that tests poll with a timeout.
                            socketFrames.add(text);
                            // A chat frame is echoed back as a line from uid 9 named Me; the
                            // typed-line test looks for that echo in the chat.
                            if (text.contains("\"sendMsg\"")) {
                                webSocket.send("{\"cmd\":\"onSendMsg\",\"errno\":\"0\",\"msg\":\"\",\"data\":"
                                        + "{\"uid\":\"9\",\"nickname\":\"Me\",\"msgId\":\"9_1\",\"msg\":\"hello\"}}");
                            }
                            // Any gift frame gets the failing answer with the no coins message;
                            // the gift test expects it to open the recharge list.
                            if (text.contains("sendGift")) {
                                webSocket.send("{\"cmd\":\"onSendGift\",\"errno\":\"50203\",\"msg\":\"no coins\",\"data\":{}}");
                            }
                        }

                        @Override
                        public void onClosing(WebSocket webSocket, int code, String reason) {
                            // Closing back with the received code completes the close handshake
                            // the room started.
                            webSocket.close(code, null);
                        }
                    });
                }
                if (path.startsWith("/room/info")) {
                    return ok("{\"id\":\"88\",\"msgIp\":\"127.0.0.1\",\"msgPort\":" + port + ",\"flowerIp\":\"127.0.0.1\",\"flowerPort\":"
                            + port + ",\"isPlaying\":true,\"adminUids\":[],\"moderator\":{\"id\":\"7\",\"true_name\":\"Mia\"}}");
                }
                if (path.startsWith("/room/gifts")) {
                    return ok("{\"gifts\":[{\"id\":\"5\",\"name\":\"Rose\",\"price\":\"10\",\"type\":1}]}");
                }
                if (path.startsWith("/room/userInfo")) {
                    return ok("{\"uid\":\"42\",\"nickname\":\"Ann\",\"isBan\":\"false\",\"canBeKicked\":true,\"fansNum\":\"5\","
                            + "\"attentionNum\":\"1\",\"flowerNumber\":\"0\",\"wealthLevel\":-1,\"charmLevel\":-1}");
                }
                if (path.startsWith("/room/detail")) {
                    // One box with id b1 and leftTime 0; the chest test clicks it and expects b1
                    // in the open request.
                    return ok("{\"boxList\":[{\"boxId\":\"b1\",\"type\":2,\"leftTime\":0,\"nickname\":\"Ann\"}]}");
                }
                if (path.startsWith("/open/box")) {
                    return ok("{\"msg\":\"10 coins\",\"prizeType\":1,\"result\":1}");
                }
                // Cards are served only when withCards is set; otherwise this path falls through
                // to the null answer below.
                if (withCards && path.startsWith("/broadcast/card")) {
                    return ok("{\"price\":100,\"cardNum\":3}");
                }
                if (path.startsWith("/fans/rank")) {
                    return ok("[]");
                }
                if (path.startsWith("/recharge/getList")) {
                    return ok("{\"mfCoins\":\"0\",\"rechargeList\":[{\"rmb\":\"6\",\"coin\":\"60\"}]}");
                }
                // Every other path gets ok with null, so requests no test checks still get an
                // answer.
                return ok("null");
            }
        });
        CalridexApp.appContext = RuntimeEnvironment.getApplication();
    }

    private LiveMediaPlayerActivity openRoom() {
        HashMap<String, String> params = new HashMap<>();
        // The room id is passed as a map extra under anchor_rid, not as a plain string.
        params.put("rid", "88");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveMediaPlayerActivity.class).putExtra("anchor_rid", params);
        room = Robolectric.buildActivity(LiveMediaPlayerActivity.class, intent).setup();
        // idle runs the tasks queued on the main looper during setup before any test looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return room.get();
    }

    /** A room left open would count as the user's live room in the tests after. */
    @After
    public void leaveTheRoom() {
        if (room != null) {
            room.pause().stop().destroy();
        }
    }

    @Test
    public void openingARoomShowsItsAnchorAndItsRanking() throws Exception {
        LiveMediaPlayerActivity activity = openRoom();

        TextView name = activity.findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        // The name comes from room info's moderator. takeRequest then confirms room info was the
        // first request the server saw.
        assertEquals("Mia", name.getText().toString());
        assertTrue(local.server.takeRequest().getPath().startsWith("/room/info"));
        activity.findViewById(R.id.playing_ranking_layout_show).performClick();
        Intent rank = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveRankActivity.class.getName(), rank.getComponent().getClassName());
        // The ranking screen gets the room id as a string extra, the same 88 the room was opened
        // with.
        assertEquals("88", rank.getStringExtra("extra_rid"));
    }

    /** A ranking the server returns empty shows the empty page, not the failure page. */
    @Test
    public void anEmptyRankingShowsTheEmptyPage() throws Exception {
        // The ranking screen is started on its own with the room id, without a room behind it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRankActivity.class).putExtra("extra_rid", "88");
        LiveRankActivity ranking = Robolectric.buildActivity(LiveRankActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SmartRefreshLayout refresh = ranking.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        SuperLoadingLayout pager = ranking.findViewById(R.id.loadingPager);
        // Two waits of at most 100 rounds, each sleeping 20 ms and advancing the looper 100 ms.
        // The first waits until the ranking request reaches the server, the second until the pager
        // reaches its empty state.
        for (int i = 0; i < 100 && local.server.getRequestCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        for (int i = 0; i < 100 && pager.getStatus() != SuperLoadingLayout.STATE_EMPTY; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        // /fans/rank is answered with an empty list, which must give STATE_EMPTY rather than any
        // other state.
        assertTrue(local.server.takeRequest().getPath().startsWith("/fans/rank"));
        // One more second of looper time lets any late state change run, so the final check sees a
        // state that stays empty.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(SuperLoadingLayout.STATE_EMPTY, pager.getStatus());
    }

    @Test
    public void theExitButtonLeavesTheRoomOnceConfirmed() {
        LiveMediaPlayerActivity activity = openRoom();

        activity.findViewById(R.id.live_btn_exit).performClick();
        // The exit button opens a confirm dialog first; the activity keeps running until its
        // positive button is clicked.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }

    /** A gift picked on the panel goes out on the room's socket; the server's not-enough-coins answer opens the recharge list. */
    @Test
    public void aGiftChosenInThePanelIsSentIntoTheRoom() throws Exception {
        AppPrefs.getInstance().loggedIn = true;
        LiveMediaPlayerActivity activity = openRoom();

        activity.findViewById(R.id.playing_rl_gift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        ViewPager pager = panel.findViewById(R.id.playing_gifts_bottom_pager);
        // The pager's first page holds the gifts from /room/gifts; it is null if no gift page was
        // made, which the message below reports.
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        assertNotNull("the room's gifts are on the panel", page);
        // Selects the first gift, id 5, so the sent frame must carry pid 5 and a count of 1.
        page.getChildAt(0).performClick();
        panel.findViewById(R.id.SendGifts).performClick();

        String frame;
        // Other frames, such as those sent on joining, are skipped. poll returns null after five
        // seconds with no frame, which ends the loop.
        do {
            frame = socketFrames.poll(5, TimeUnit.SECONDS);
        } while (frame != null && !frame.contains("sendGift"));
        assertNotNull("a gift is sent on the room's socket", frame);
        assertTrue(frame, frame.contains("\"pid\":5") && frame.contains("\"num\":1"));
        RechargeDialog recharge = null;
        // Up to 100 rounds of 50 ms. The failing gift answer arrives on another thread, and the
        // recharge dialog appears only after main-looper work runs.
        for (int i = 0; i < 100 && recharge == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof RechargeDialog) recharge = (RechargeDialog) f;
            }
        }
        assertNotNull("not enough coins opens the recharge list", recharge);
    }

    /** The room's broadcast-card answer leaves the user's coin balance, which the gift panel shows, as it was. */
    @Test
    public void theBroadcastCardsLeaveTheCoinBalanceAsItWas() throws Exception {
        withCards = true;
        // The balance is set before the room opens, so any change made while handling the card
        // answer would show.
        UserInfoConfig.getInstance().coin = "500";
        openRoom();

        RecordedRequest cards;
        // Other requests from opening the room are skipped until the card request appears, or
        // until five seconds pass with none.
        do {
            cards = local.server.takeRequest(5, TimeUnit.SECONDS);
        } while (cards != null && !cards.getPath().startsWith("/broadcast/card"));
        assertNotNull("the room asks for the user's broadcast cards", cards);
        // About a second of sleeping and idling gives the card answer time to be applied before
        // the balance is compared.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("500", UserInfoConfig.getInstance().coin);
    }

    /** The room's treasure chest, once dropped in, is opened with a tap and its prize shown. */
    @Test
    public void theRoomsChestOpensWithATap() throws Exception {
        LiveMediaPlayerActivity activity = openRoom();
        // Five seconds of looper time let the box from /room/detail appear in the room before it
        // is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);

        activity.findViewById(R.id.live_box_layout).findViewById(R.id.rl_box).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest open;
        do {
            open = local.server.takeRequest(5, TimeUnit.SECONDS);
        } while (open != null && !open.getPath().startsWith("/open/box"));
        assertNotNull("the chest is opened on the server", open);
        // The box id may travel in the path or in the body, so both are searched for b1.
        String sent = open.getPath() + open.getBody().readUtf8();
        assertTrue(sent, sent.contains("b1"));
        TextView prize = ShadowDialog.getLatestDialog().findViewById(R.id.tv_result_name);
        // The prize dialog must show the msg from the /open/box answer.
        assertEquals("10 coins", prize.getText().toString());
    }

    /** A room admin opens a viewer's card from their chat name and bans them; the ban goes out on the room's socket. */
    @Test
    public void anAdminBansAViewerFromTheirCard() throws Exception {
        asAdmin = true;
        // Uid 9 is the user the socket's init frame greets, which ties that greeting to this user.
        UserInfoConfig.getInstance().id = "9";
        LiveMediaPlayerActivity activity = openRoom();
        Spanned line = chatLine(activity, "Ann");
        assertNotNull("the viewer's line is in the room chat", line);

        // Clicking the line's first clickable span opens the viewer's card, served from
        // /room/userInfo.
        line.getSpans(0, line.length(), ClickableSpan.class)[0].onClick(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        View manage = ShadowDialog.getLatestDialog().findViewById(R.id.iv_tl_mananger);
        // The card's manage button must be visible for the admin path to continue.
        assertEquals(View.VISIBLE, manage.getVisibility());
        manage.performClick();
        // The manage button opens a popup window, found as the shadow application's latest popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.dialog_tv_banned).performClick();
        // The ban is confirmed in a dialog before anything goes out on the socket.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();

        String frame;
        do {
            frame = socketFrames.poll(5, TimeUnit.SECONDS);
        } while (frame != null && !frame.contains("\"ban\""));
        assertNotNull("the ban is sent on the room's socket", frame);
        // The ban frame must name uid 42, the viewer whose line was clicked.
        assertTrue(frame, frame.contains("42"));
    }

    /** A chat line typed in the room goes out on its socket, and the room's echo of it is shown in its chat. */
    @Test
    public void aTypedChatLineIsSentAndItsEchoShown() throws Exception {
        AppPrefs.getInstance().loggedIn = true;
        LiveMediaPlayerActivity activity = openRoom();

        ((EditText) activity.findViewById(R.id.playing_et_msg_content)).setText("hello");
        activity.findViewById(R.id.playing_btn_send_msg).performClick();

        String frame;
        do {
            frame = socketFrames.poll(5, TimeUnit.SECONDS);
        } while (frame != null && !frame.contains("\"sendMsg\""));
        assertNotNull("the line is sent on the room's socket", frame);
        assertTrue(frame, frame.contains("\"msg\":\"hello\""));
        // The echo named Me comes from the listener's reply to the sendMsg frame, so finding it
        // shows the room's answer reached the chat.
        assertNotNull("the echo is in the room chat", chatLine(activity, "Me"));
    }

    /** The room chat's line that starts with a name, once it is there. */
    private static Spanned chatLine(LiveMediaPlayerActivity activity, String name) throws InterruptedException {
        // Up to 100 rounds of 50 ms, idling the main looper each time and scanning every
        // LiveChatFragment's messages for Spanned content that starts with the name. Returns null
        // if none appears within about five seconds.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                LiveChatFragment chat = f instanceof LiveChatFragment ? (LiveChatFragment) f : null;
                for (int n = 0; chat != null && n < chat.getMessageCount(); n++) {
                    Object text = chat.getMessage(n).msgContent;
                    if (text instanceof Spanned && text.toString().startsWith(name)) return (Spanned) text;
                }
            }
        }
        return null;
    }
}
