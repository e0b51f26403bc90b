package com.gj.rong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.model.OnIMVoiceMsgPlayEvent;
import com.gj.basemodule.model.OnIMVoiceMsgReadEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.RongCloudDelegate;
import com.gj.rong.bean.RongModel;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.IMVoiceMsgPlayer;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftMsgInfo;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatpay.common.ui.RechargeDialog;
import com.zenlemex.login.model.MFConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.mockwebserver.RecordedRequest;

/** The private chat, opened as the app opens it, on the IM stand-in and a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RongConversationActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Before
    public void setUp() {
        local.answer("/mf/index/getActivities", "[]");
        UserInfoConfig.getInstance().id = "me";
        RongCloudDelegate.getInstance().init(RuntimeEnvironment.getApplication());
        RongCloudDelegate.getInstance().connect("me", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat opened by the case: destroyed after it, so that its debounced input handlers don't run into the next case. */
    private ActivityController<RongConversationActivity> chat;

    @After
    public void tearDown() {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        RongCloudDelegate.getInstance().logout();
    }

    private RongConversationActivity openChat(String targetId) {
        RongConversationActivity.startChat(RuntimeEnvironment.getApplication(), targetId, "Friend", "", false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        chat = Robolectric.buildActivity(RongConversationActivity.class, intent).setup().windowFocusChanged(true);
        return chat.get();
    }

    /**
     * Holds the press-to-speak button of the voice input as long as a clip of the given length takes, and
     * returns the clip the recorder saved. The host's microphone and media reader give no real audio, so
     * the length the media reader and player report for the saved clip is the one the host is told here.
     */
    private File recordVoice(RongConversationActivity activity, String targetId, long millis) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        UserInfoConfig.getInstance().sex = 2;
        activity.findViewById(R.id.vSwitchInputMethod).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pressToSpeak = activity.findViewById(R.id.vPressToSpeak);
        assertEquals(View.VISIBLE, pressToSpeak.getVisibility());
        long now = SystemClock.uptimeMillis();
        pressToSpeak.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        pressToSpeak.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, 0, 0, 0));
        File dir = new File(activity.getFileStreamPath("message_audio"), targetId);
        File[] clips = dir.listFiles();
        for (int i = 0; i < 250 && (clips == null || clips.length == 0); i++) {
            Thread.sleep(20);
            clips = dir.listFiles();
        }
        assertEquals(1, clips.length);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, Uri.parse(clips[0].toURI().toString())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(clips[0].getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo((int) millis, 0));
        return clips[0];
    }

    /** Runs the main thread's work until the chat's header shows the intimacy that the server reported. */
    private static TextView awaitIntimacyHeader(RongConversationActivity activity) throws InterruptedException {
        TextView header = activity.findViewById(R.id.tvIntimacyValue);
        for (int i = 0; i < 250 && header.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return header;
    }

    /** Runs the main thread's work until the recorded clip is stored in the chat or refused with a tip. */
    private List<Message> idleUntilHandled(String targetId) throws InterruptedException {
        List<Message> stored = storedMessages(targetId);
        for (int i = 0; i < 250 && stored.isEmpty() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            stored = storedMessages(targetId);
        }
        return stored;
    }

    /** The private chat's messages with targetId as the IM stand-in stored them, newest first. */
    public static List<Message> storedMessages(String targetId) {
        List<Message> stored = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        stored.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return stored;
    }

    /** A typed text is posted to the server, stored as sent and shown. */
    @Test
    public void aTypedTextIsPostedStoredAsSentAndShown() throws Exception {
        RongConversationActivity activity = openChat("c2-friend");
        ((EditText) activity.findViewById(R.id.et_input)).setText("hello there");
        activity.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest send = local.takeRequestTo("/mf/business/sendMsg");
        assertNotNull(send);
        String body = send.getBody().readUtf8();
        assertTrue(body, body.contains("hello there"));
        List<Message> stored = storedMessages("c2-friend");
        assertEquals("hello there", ((TextMessage) stored.get(0).getContent()).getContent());
        assertEquals(Message.SentStatus.SENT, stored.get(0).getSentStatus());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /**
     * A chat opened from a conversation whose partner has no cached profile yet opens, takes the name the
     * server reports and shows the reported intimacy in its header, whose partner avatar and heart can be tapped.
     */
    @Test
    public void aChatWithoutCachedUserInfoOpensWithTheReportedNameAndIntimacy() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(null);
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        local.answer("/records", "{\"intimacy\":120,\"intimacyLevel\":2,\"levelName\":\"Friends\",\"nextIntimacy\":500,"
                + "\"toUserInfo\":{\"toUid\":\"c6-friend\",\"nickname\":\"Friend\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RongConversationActivity.class).putExtra(
                RongConversationActivity.EXTRA_MODEL,
                new RongModel(Conversation.obtain(Conversation.ConversationType.PRIVATE, "c6-friend", ""), null));
        chat = Robolectric.buildActivity(RongConversationActivity.class, intent).setup();
        RongConversationActivity activity = chat.get();
        TextView header = awaitIntimacyHeader(activity);

        assertEquals("Friend", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(activity.getString(R.string.intimacy_item_tips, 120), header.getText().toString());
        activity.findViewById(R.id.ivLeft).performClick();
        activity.findViewById(R.id.ivHeart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.getWindow().getDecorView(), activity.getString(R.string.intimacy_dialog_value, 120)));
    }

    /** A text the server refuses for the day's limit (50202) is marked failed and the reason shown. */
    @Test
    public void aTextRefusedForTheLimitIsMarkedFailedAndTheReasonShown() throws Exception {
        local.refuse("/mf/business/sendMsg", 50202, "Too many messages today");
        RongConversationActivity activity = openChat("limit-friend");
        ((EditText) activity.findViewById(R.id.et_input)).setText("one more");
        activity.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Message.SentStatus.FAILED, storedMessages("limit-friend").get(0).getSentStatus());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.getWindow().getDecorView(), "Too many messages today"));
    }

    /** A sent text the server answers with no intimacy leaves the chat handling later answers: a refusal shows. */
    @Test
    public void aTextAnsweredWithoutIntimacyKeepsLaterAnswersHandled() throws Exception {
        local.answer("/mf/business/sendMsg", "{\"msgInfo\":{\"content\":\"hello there\"},\"totalMfCoin\":\"80\"}");
        RongConversationActivity activity = openChat("c2-plain");
        EditText input = activity.findViewById(R.id.et_input);
        input.setText("hello there");
        activity.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Message.SentStatus.SENT, storedMessages("c2-plain").get(0).getSentStatus());

        local.refuse("/mf/business/sendMsg", 50202, "Too many messages today");
        input.setText("one more");
        activity.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(showsText(dialog.getWindow().getDecorView(), "Too many messages today"));
    }

    /** Whether a text view in the tree under view shows the text. */
    public static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A quick reply picked in its sheet is sent as the text of the chat. */
    @Test
    public void aPickedQuickReplyIsSent() throws Exception {
        MFConfig.getInstance().replyList = Arrays.asList("Hi!", "Nice to meet you");
        RongConversationActivity activity = openChat("c6-friend");

        activity.findViewById(R.id.iv_quick).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView replies = sheet.findViewById(R.id.recyclerView);
        replies.measure(0, 0);
        replies.layout(0, 0, 400, 400);
        replies.getChildAt(1).performClick();
        sheet.findViewById(R.id.tvRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest send = local.takeRequestTo("/mf/business/sendMsg");
        String body = send.getBody().readUtf8();
        assertTrue(body, body.contains("Nice to meet you"));
        assertEquals("Nice to meet you", ((TextMessage) storedMessages("c6-friend").get(0).getContent()).getContent());
    }

    /** The intimacy the server reports shows in the chat's header and in the dialog its heart opens. */
    @Test
    public void theReportedIntimacyShowsInTheHeaderAndItsDialog() throws Exception {
        // the reply is stored in the app database first: here the io work runs on the io threads as in the app
        RxJavaPlugins.setIoSchedulerHandler(null);
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        local.answer("/records", "{\"intimacy\":120,\"intimacyLevel\":2,\"levelName\":\"Friends\",\"nextIntimacy\":500,"
                + "\"toUserInfo\":{\"toUid\":\"c7-friend\",\"nickname\":\"Friend\"}}");
        RongConversationActivity activity = openChat("c7-friend");
        String value = activity.getString(R.string.intimacy_dialog_value, 120);
        TextView header = awaitIntimacyHeader(activity);

        assertEquals(activity.getString(R.string.intimacy_item_tips, 120),
                header.getText().toString());
        activity.findViewById(R.id.ivHeart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.getWindow().getDecorView(), value));
    }

    /** Voice input with a peer whose profile gives no version is refused with the version tip, as the call sheet does. */
    @Test
    public void voiceInputWithAPeerOfNoVersionShowsTheVersionTip() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(null);
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        local.answer("/records", "{\"intimacy\":120,\"intimacyLevel\":2,\"levelName\":\"Friends\",\"nextIntimacy\":500,"
                + "\"toUserInfo\":{\"toUid\":\"c8-friend\",\"nickname\":\"Friend\"}}");
        RongConversationActivity activity = openChat("c8-friend");
        awaitIntimacyHeader(activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        UserInfoConfig.getInstance().sex = 2;
        activity.findViewById(R.id.vSwitchInputMethod).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.im_voice_client_version_unsupport), ShadowToast.getTextOfLatestToast());
    }

    /** A held voice recording is uploaded with the chat's send, stored as sent with its length in seconds. */
    @Test
    public void aRecordedVoiceClipIsUploadedAndStoredWithItsLength() throws Exception {
        RongConversationActivity activity = openChat("c3-friend");
        File clip = recordVoice(activity, "c3-friend", 3400);
        Message stored = idleUntilHandled("c3-friend").get(0);

        RecordedRequest send = local.takeRequestTo("/mf/business/sendMsg");
        assertNotNull(send);
        String body = send.getBody().readUtf8();
        assertTrue(body, body.contains("AudioMsg") && body.contains(clip.getName()));
        GiftMsgInfo voice = ((CustomerMessage) stored.getContent()).getExtra().msgInfo;
        assertEquals(clip.getAbsolutePath(), voice.audioUri);
        assertEquals("3", voice.audioLength);
        assertEquals(Message.SentStatus.SENT, stored.getSentStatus());
    }

    /** A sent voice clip tapped in the chat plays, and its play event reaches the chat. */
    @Test
    public void aSentVoiceClipPlaysWhenTapped() throws Exception {
        RongConversationActivity activity = openChat("c3-play");
        File clip = recordVoice(activity, "c3-play", 2000);
        idleUntilHandled("c3-play");
        List<IMVoiceMsgCompanion> played = new ArrayList<>();
        List<Boolean> playing = new ArrayList<>();
        Disposable events = RxBus.getInstance().toObservable(OnIMVoiceMsgPlayEvent.class).subscribe(event -> {
            played.add(event.getCmp());
            playing.add(event.getCmp().isPlaying());
        });
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        list.getChildAt(0).findViewById(R.id.group_content).performClick();
        for (int i = 0; i < 250 && played.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        events.dispose();
        IMVoiceMsgPlayer.getInstance().stop();

        assertEquals(clip.getAbsolutePath(), played.get(0).getPath());
        assertTrue(playing.get(0));
    }

    /** An auto-greet voice clip that is the chat's latest message is reported read when it plays. */
    @Test
    public void aPlayedAutoGreetClipAtTheEndIsReportedRead() throws Exception {
        CustomAutoGreetMessage greet = new CustomAutoGreetMessage();
        greet.setExtra(new CustomExtra());
        greet.getExtra().msgInfo = GiftMsgInfo.createAudio("", 2000L, local.server.url("/greet.wav").toString());
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "c24-greet", "c24-greet",
                new Message.ReceivedStatus(0), greet, null);
        RongConversationActivity activity = openChat("c24-greet");
        List<?> items = ((MultiTypeAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter()).getItems();
        IMVoiceMsgCompanion cmp = ((CustomAutoGreetMessage) ((Message) items.get(items.size() - 1)).getContent())
                .getExtra().msgInfo.voiceMsgCmp;
        ReadVoices reader = new ReadVoices();
        EventBus.getDefault().register(reader);
        RxBus.getInstance().send(new OnIMVoiceMsgPlayEvent(cmp));
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(reader);

        assertEquals(Arrays.asList(cmp), reader.read);
    }

    /** Collects the voice clips the chat reports read. */
    public static class ReadVoices {
        final List<IMVoiceMsgCompanion> read = new ArrayList<>();

        @Subscribe
        public void onRead(OnIMVoiceMsgReadEvent event) {
            read.add(event.getCmp());
        }
    }

    /** A clip under a second is dropped with a tip, and nothing is sent. */
    @Test
    public void aClipUnderASecondIsDroppedWithATip() throws Exception {
        RongConversationActivity activity = openChat("c3-short");
        File clip = recordVoice(activity, "c3-short", 600);

        assertTrue(idleUntilHandled("c3-short").isEmpty());
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());
        assertFalse(clip.exists());
        assertNull(local.takeRequestTo("/mf/business/sendMsg"));
    }

    /**
     * A gift picked in the panel is sent to the server, its card shows in the chat and the panel shows the
     * balance the server answers; a gift the user can't pay for (50203) opens the recharge list.
     */
    @Test
    public void aGiftPickedInThePanelIsSentAndShown() throws Exception {
        local.answer("/gift/list", "{\"gifts\":[{\"id\":\"7\",\"name\":\"Rose\",\"price\":\"10\"}]}");
        local.answer("/send/gift", "{\"gift\":{\"id\":\"7\",\"name\":\"Rose\",\"price\":\"10\",\"num\":\"1\",\"comboNum\":\"1\"},\"totalMfCoin\":\"90\"}");
        RongConversationActivity activity = openChat("c4-friend");

        activity.findViewById(R.id.iv_gift).performClick();
        RecyclerView gifts = activity.findViewById(R.id.rvGifts);
        gifts.measure(0, 0);
        gifts.layout(0, 0, 400, 400);
        gifts.getChildAt(0).performClick();
        activity.findViewById(R.id.btnGiftSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest send = local.takeRequestTo("/send/gift");
        assertNotNull(send);
        assertTrue(send.getBody().readUtf8().contains("giftId=7"));
        CustomerMessage card = (CustomerMessage) storedMessages("c4-friend").get(0).getContent();
        assertEquals("Rose", card.getExtra().gift.name);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("90", ((TextView) activity.findViewById(R.id.tvGiftBalance)).getText().toString());

        local.refuse("/send/gift", 50203, "Not enough coins", "{\"rechargeUrl\":\"\"}");
        local.answer("/recharge/getList", "{\"mfCoins\":\"90\",\"rechargeList\":[{\"rmb\":\"6\",\"coin\":\"60\"}]}");
        activity.findViewById(R.id.btnGiftSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(local.takeRequestTo("/recharge/getList"));
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RechargeDialog));
    }

    /** The emoji panel's delete after a lone "]" the user typed removes that character. */
    @Test
    public void theEmojiDeleteRemovesALoneClosingBracket() {
        RongConversationActivity activity = openChat("c2-friend");
        EditText input = activity.findViewById(R.id.et_input);
        input.setText("ok]");
        input.setSelection(3);
        activity.findViewById(R.id.ivEmoji).performClick();
        ViewGroup panel = activity.findViewById(R.id.panel_emoji);
        panel.measure(0, 0);
        panel.layout(0, 0, 400, 400);
        GridView grid = firstGrid(panel);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);

        assertEquals("ok", input.getText().toString());
    }

    private static GridView firstGrid(View view) {
        if (view instanceof GridView) return (GridView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = firstGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) return grid;
            }
        }
        return null;
    }
}
