/*
 * Opens the chat room screen the way the app does and checks entry, sending, red packets, bans,
 * the entry banner, mentions, emoji deletion, list following and a refused entry. The room is
 * started by id from a bare caller, and the screen is then built from the intent that call fires.
 * setUp registers fixed bodies per path, resets the room-open debounce, and connects the IM
 * delegate as the test user. tearDown logs that user out. The default rule runs io and main-thread
 * Rx work in place, so one idle of the main looper usually covers a server round trip.
 * takeRequestTo then picks each request out by its path.
 */
package com.gj.rong.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.RongCloudDelegate;
import com.gj.rong.room.message.RoomCustomerMessage;
import com.gj.rong.room.model.RoomMember;
import com.lormedex.calridex.LocalServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.time.Duration;

import io.rong.imlib.model.Message;
import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.mockwebserver.RecordedRequest;

/** A chat room opened by its id is checked and joined; a typed text is posted to sendMsg and shown. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatActivityTest {
    /**
     * The no-argument rule swaps the io and main-thread schedulers for trampoline, so a tap's
     * server call and its result run before performClick returns.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Before
    public void setUp() {
        // Answers are matched on the path without its query string. Paths given no answer here get
        // an empty data object.
        local.answer("/mf/chatRoom/check", "{\"roomId\":\"500\",\"name\":\"Square\"}");
        // The joined member's mount id is 0. The entry-banner test below relies on this case.
        local.answer("/mf/chatRoom/joinOrQuit", "{\"info\":{\"roomId\":\"500\",\"uid\":\"c8-me\",\"mount\":{\"mountId\":\"0\"}}}");
        local.answer("/mf/chatRoom/sendMsg", "{\"identity\":0}");
        local.answer("/mf/index/getActivities", "[]");
        local.answer("/send/redPackage", "{\"id\":7,\"coin\":100,\"title\":\"luck\"}");
        RoomChatActivity.Companion.setLastOpenTime(0); // each test opens its room past the 600 ms debounce
        UserInfoConfig.getInstance().id = "c8-me";
        // The delegate is set up and connected before idling, so queued connection work has run
        // before any room opens.
        RongCloudDelegate.getInstance().init(RuntimeEnvironment.getApplication());
        RongCloudDelegate.getInstance().connect("c8-me", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        RongCloudDelegate.getInstance().logout();
    }

    /**
     * startByRoomId checks the room first and only then starts the screen from the caller, which
     * the shadow records. A refused check leaves no intent, and assertNotNull fails.
     */
    private RoomChatActivity openRoom(String roomId) {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoomChatActivity.Companion.startByRoomId(caller, roomId, false, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        // setup runs create, start and resume. The idle after it lets the join and any posted work
        // finish before the test touches views.
        RoomChatActivity activity = Robolectric.buildActivity(RoomChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aRoomIsCheckedJoinedAndATextIsSentAndShown() throws Exception {
        RoomChatActivity activity = openRoom("500");
        // takeRequestTo skips other requests on the way, so the order of check and join among the
        // other calls does not matter here.
        RecordedRequest check = local.takeRequestTo("/mf/chatRoom/check");
        assertNotNull(check);
        assertTrue(check.getBody().readUtf8().contains("500"));
        assertNotNull(local.takeRequestTo("/mf/chatRoom/joinOrQuit"));

        ((EditText) activity.findViewById(R.id.edtInput)).setText("hello room");
        activity.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest send = local.takeRequestTo("/mf/chatRoom/sendMsg");
        assertNotNull(send);
        String body = send.getBody().readUtf8();
        // Either form is accepted because a form-encoded body carries the space as "+".
        assertTrue(body, body.contains("hello+room") || body.contains("hello room"));
        // Exactly one row: the text sent, with no earlier message in the room.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Opens the red packet form, fills in 100 coins, 5 packets and the title "luck", and sends it.
     * It sleeps 600 ms of real time before each tap.
     */
    private static void sendRedPacket(RoomChatActivity activity) throws InterruptedException {
        Thread.sleep(600); // past the double-tap guard, which reads the wall clock
        activity.findViewById(R.id.ivRedPackage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The newest dialog is the red packet form that the tap just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtCoin)).setText("100");
        ((EditText) dialog.findViewById(R.id.edtRedPackageNum)).setText("5");
        ((EditText) dialog.findViewById(R.id.edtTitle)).setText("luck");
        Thread.sleep(600);
        dialog.findViewById(R.id.tvSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A red packet sent to the room is shown, opens on a tap, posts its opening and shows the coins it held. */
    @Test
    public void aSentRedPacketIsShownOpensAndShowsItsCoins() throws Exception {
        // Registered before the room opens, so the open request gets id 7 and 20 coins back.
        local.answer("/open/redPackage", "{\"id\":7,\"coin\":20}");
        RoomChatActivity activity = openRoom("500");
        sendRedPacket(activity);
        // The send body must carry the room 500, the 100 coins and the title together.
        String sent = local.takeRequestTo("/send/redPackage").getBody().readUtf8();
        assertTrue(sent, sent.contains("500") && sent.contains("100") && sent.contains("luck"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first adapter item is the message built from the send reply, which has id 7.
        Message shown = (Message) ((MultiTypeAdapter) list.getAdapter()).getItems().get(0);
        assertTrue(((RoomCustomerMessage) shown.getContent()).isRedPackageMsg());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The layout above makes child 0 exist, so its red packet area can be tapped.
        list.getChildAt(0).findViewById(R.id.rlRedPackageMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog envelope = ShadowDialog.getLatestDialog();
        // A further real-time wait, so the open tap is not refused as a double tap.
        Thread.sleep(600);
        envelope.findViewById(R.id.ivOpenRedPackage).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest open = local.takeRequestTo("/open/redPackage");
        assertNotNull(open);
        String body = open.getBody().readUtf8();
        // The id 7 comes from the send reply and the room 500 from the check reply, both
        // form-encoded.
        assertTrue(body, body.contains("id=7") && body.contains("roomId=500"));
        // The coin count shown, "20", is the one in the open reply, not the 100 that was sent.
        assertEquals("20", ((TextView) envelope.findViewById(R.id.tvCoin)).getText().toString());
        assertEquals(View.VISIBLE, envelope.findViewById(R.id.rlRedPackageResult).getVisibility());
    }

    /** An earlier opened packet whose id holds this one's digits (710 and 71) does not count as this one opened: its envelope shows. */
    @Test
    public void aPacketIsNotTakenAsOpenedByAnotherIdHoldingItsDigits() throws Exception {
        // Overrides the default send answer for this test only, so the new packet has id 71.
        local.answer("/send/redPackage", "{\"id\":71,\"coin\":100,\"title\":\"luck\"}");
        // Stored before the room opens, so the row reads it when tapped.
        AppPrefs.getInstance().markRedPackageOpened("710");
        RoomChatActivity activity = openRoom("500");
        sendRedPacket(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the rows' tap throttle, which reads the system clock
        list.getChildAt(0).findViewById(R.id.rlRedPackageMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View open = ShadowDialog.getLatestDialog().findViewById(R.id.rlOpenRedPackage);
        assertNotNull("the envelope shows, not the opened packet's result", open);
        assertEquals(View.VISIBLE, open.getVisibility());
    }

    /** The room's view model bans a member through forbiddenWords and lifts the ban again. */
    @Test
    public void aMemberIsBannedAndUnbanned() throws Exception {
        RoomChatActivity activity = openRoom("500");
        // Asks for the view model with the activity as its owner, then calls it directly rather
        // than through any menu.
        RoomViewModel viewModel = new ViewModelProvider(activity).get(RoomViewModel.class);
        // Both calls go out before one idle. The first forbiddenWords request taken is the ban and
        // the second the unban.
        viewModel.forbidWord("u2");
        viewModel.cancelForbidWord("u2");
        shadowOf(Looper.getMainLooper()).idle();

        String ban = local.takeRequestTo("/mf/chatRoom/forbiddenWords").getBody().readUtf8();
        String unban = local.takeRequestTo("/mf/chatRoom/forbiddenWords").getBody().readUtf8();
        assertTrue(ban, ban.contains("500") && ban.contains("u2"));
        // The two bodies must differ, which tells the unban apart from the ban.
        assertTrue(unban, unban.contains("u2") && !unban.equals(ban));
    }

    /** A user without a mount (mount id 0) who enters the room gets the entry banner. */
    @Test
    public void anEntryWithoutAMountShowsTheEntryBanner() throws Exception {
        // Overrides the join answer with the nickname "Cat". The banner text starts with that
        // name.
        local.answer("/mf/chatRoom/joinOrQuit", "{\"info\":{\"roomId\":\"500\",\"uid\":\"c8-me\",\"nickname\":\"Cat\",\"mount\":{\"mountId\":\"0\"}}}");
        RoomChatActivity activity = openRoom("500");
        // The banner sits in a child fragment inside the room chat fragment, not in the activity's
        // own manager.
        TextView banner = activity.getSupportFragmentManager().findFragmentById(R.id.flRoomChat).getChildFragmentManager()
                .findFragmentById(R.id.flRoomUserEnter).requireView().findViewById(R.id.tvContent);
        String expected = "Cat " + activity.getString(R.string.live_user_entry_text);
        // Up to 100 rounds of 20 ms sleep and 100 ms looper time until the banner reads "Cat", a
        // space, then the entry text.
        for (int i = 0; i < 100 && !expected.contentEquals(banner.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(expected, banner.getText().toString());
    }

    /** A member picked for "@" is mentioned by uid and the text marks the name. */
    @Test
    public void aPickedMemberIsMentioned() throws Exception {
        RoomChatActivity activity = openRoom("500");
        EditText input = activity.findViewById(R.id.edtInput);
        // Typing "@" alone starts the member picker, as the next test checks.
        input.setText("@");
        Intent picked = new Intent().putExtra(RoomOnlineActivity.RESULT_KEY_DATA, new RoomMember("u2", "Bob", ""));
        // The pick is handed straight to the room chat fragment's onActivityResult, without going
        // through the picker screen.
        activity.getSupportFragmentManager().findFragmentById(R.id.flRoomChat)
                .onActivityResult(RoomChatFragment.REQUEST_RECHARGE, Activity.RESULT_OK, picked);
        input.append("hi");
        activity.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Decoded first, because form encoding escapes the angle brackets and "@" of the mention
        // tag.
        String body = URLDecoder.decode(local.takeRequestTo("/mf/chatRoom/sendMsg").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("u2") && body.contains("<at>@Bob</at>"));
    }

    /** After a member is mentioned, typing a plain letter does not open the member picker again; only a typed "@" does. */
    @Test
    public void typingAfterAMentionDoesNotReopenThePicker() throws Exception {
        RoomChatActivity activity = openRoom("500");
        EditText input = activity.findViewById(R.id.edtInput);
        input.setText("@");
        // Takes the picker start out of the shadow's queue, so the final null check sees only
        // activities started after it.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        Intent picked = new Intent().putExtra(RoomOnlineActivity.RESULT_KEY_DATA, new RoomMember("u2", "Bob", ""));
        activity.getSupportFragmentManager().findFragmentById(R.id.flRoomChat)
                .onActivityResult(RoomChatFragment.REQUEST_RECHARGE, Activity.RESULT_OK, picked);
        input.append("h");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The emoji panel's delete key removes the one emoji before the cursor, not all text from the first "[", and a lone "]" as one character. */
    @Test
    public void emojiDeleteRemovesOnlyTheLastEmoji() throws Exception {
        RoomChatActivity activity = openRoom("500");
        EditText input = activity.findViewById(R.id.edtInput);
        ViewPager pager = activity.findViewById(R.id.viewpager_emoji);
        GridView grid = (GridView) pager.getAdapter().instantiateItem(pager, 1); // the first emoji page
        input.setText("hi");
        input.setSelection(2);
        // Taps the first three emoji after "hi". The delete key then removes the third emoji as a
        // whole, leaving the first two.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        grid.performItemClick(null, 2, 0);
        grid.performItemClick(null, 27, 0); // the page's delete key
        assertEquals("hi[微笑][大笑]", input.getText().toString());
        input.setSelection(6); // just after [微笑]
        grid.performItemClick(null, 27, 0);
        assertEquals("hi[大笑]", input.getText().toString());
        // The text "a]" holds no full emoji, so one delete takes just the closing bracket.
        input.setText("a]");
        input.setSelection(2);
        grid.performItemClick(null, 27, 0);
        assertEquals("a", input.getText().toString());
    }

    /**
     * Exact specs of 1000 by 300 give the list a small window, so ten rows cannot all fit and the
     * list has to scroll to follow.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 300);
    }

    /** A small drag on the message list does not stop the list from following new messages. */
    @Test
    public void aSmallDragKeepsTheListFollowingNewMessages() throws Exception {
        RoomChatActivity activity = openRoom("500");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        EditText input = activity.findViewById(R.id.edtInput);
        // Ten sent texts fill the list beyond the 300-pixel window.
        for (int i = 0; i < 10; i++) {
            input.setText("m" + i);
            activity.findViewById(R.id.btnSend).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        layOut(list);
        // The finger goes down at y 300, moves 2 pixels to 302, and lifts there.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 302, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 302, 0));
        input.setText("new");
        activity.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Lays the list out again after the new message, so the visible positions include it.
        layOut(list);

        int last = list.getAdapter().getItemCount() - 1;
        // The eleventh message, at position 10, must be completely visible.
        assertEquals(last, ((LinearLayoutManager) list.getLayoutManager()).findLastCompletelyVisibleItemPosition());
    }

    /** Code 106 on the room check keeps the user out and shows the server's reason. */
    @Test
    public void aRoomThatRefusesEntryIsNotOpened() throws Exception {
        // The check for any room now returns code 106 with the message "room full".
        local.refuse("/mf/chatRoom/check", 106, "room full");
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoomChatActivity.Companion.startByRoomId(caller, "501", false, null, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // No intent means the screen was never started.
        assertNull(shadowOf(caller).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("room full", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
    }
}
