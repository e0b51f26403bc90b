/*
 * Logs a user in on the main screen with two IM messages waiting from a friend, then opens the
 * message tab. The tests check the conversations page and its unread badge, and the intimacy page.
 * They also check that deleting on either page reaches the other page and the IM client. Each test
 * installs its own dispatcher, which answers by path prefix and gives an empty data object for
 * everything else. Each test also uses its own user and friend ids. The rule keeps real io
 * threads, so each check goes through await, which alternates looper idling with real sleeps.
 * tearDown destroys the main screen, logs out and disconnects IM.
 */
package com.lormedex.calridex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.RongCloudDelegate;
import com.gj.rong.bean.RongModel;
import com.gj.rong.conversations.ConversationListFragment;
import com.gj.rong.intimacy.IntimacyListFragment;
import com.gj.rong.intimacy.IntimacyListViewModel;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.R;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The main screen's message tab lists the conversations on the IM client with the sender's
 * name from the server, and the tab's badge shows their unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    /**
     * With false, io work stays on its own threads. This is why every check here polls through
     * await.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);

    /**
     * Each test sets this through openMessageTabWithTwoMessages, and tearDown tears it down.
     */
    private ActivityController<ChatMainActivity> main;

    @After
    public void tearDown() {
        // The screen is taken through pause, stop and destroy in lifecycle order before the login
        // flag and IM session are cleared.
        main.pause().stop().destroy();
        AppPrefs.getInstance().loggedIn = false;
        RongCloudDelegate.getInstance().logout();
    }

    @Test
    public void messageTabListsTheConversationsAndBadgesTheUnreadCount() throws Exception {
        // The user info path answers with the friend named Ann. Every other path gets an empty
        // data object.
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().startsWith("/IM/getMessageUserInfoList")
                        ? "{\"code\":0,\"msg\":\"\",\"data\":[{\"uid\":\"friend\",\"nickname\":\"Ann\"}]}"
                        : "{\"code\":0,\"msg\":\"\",\"data\":{}}");
            }
        });
        MessageFragment fragment = openMessageTabWithTwoMessages("me-e", "friend");
        ViewGroup tabs = fragment.requireActivity().findViewById(R.id.main_tabs);
        // The badge is the pop_number view inside the message tab, found by the tab's index.
        TextView badge = tabs.getChildAt(ChatMainActivity.messageTabIndex).findViewById(R.id.pop_number);
        // The two messages sent while logged in as the friend give an unread count of "2".
        await(() -> "2".contentEquals(badge.getText()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        RecyclerView list = fragment.requireView().findViewById(com.gj.rong.R.id.recycleView);
        // One conversation row, named Ann by the server's user info rather than by the IM id.
        await(() -> list.getChildCount() == 1
                && "Ann".contentEquals(((TextView) list.getChildAt(0).findViewById(com.gj.rong.R.id.tvNickname)).getText()));
    }

    /** The message tab's intimacy page lists the friend with the intimacy the server reports. */
    @Test
    public void intimacyPageShowsTheServersIntimacy() throws Exception {
        // The dispatcher is installed before the screen opens, so the first requests already get
        // these answers.
        serveIntimacy88("friend");
        MessageFragment fragment = openMessageTabWithTwoMessages("me-f", "friend");
        ViewGroup pageTabs = fragment.requireView().findViewById(R.id.vViewPagerIndicator);
        // The second page tab switches the pager to the intimacy page.
        pageTabs.getChildAt(1).performClick();
        RecyclerView list = fragment.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IntimacyListFragment).findFirst().get()
                .requireView().findViewById(com.gj.rong.R.id.recycleView);
        // The tip string is formatted with "88", matching the intimacy value the dispatcher
        // returns.
        String tips = RuntimeEnvironment.getApplication().getString(com.gj.rong.R.string.intimacy_item_tips, "88");
        await(() -> list.getChildCount() == 1
                && tips.contentEquals(((TextView) list.getChildAt(0).findViewById(com.gj.rong.R.id.tvIntimacy)).getText()));
    }

    /** A conversation deleted on the conversations page leaves the intimacy page as well. */
    @Test
    public void conversationDeletedOnTheConversationsPageLeavesTheIntimacyPage() throws Exception {
        serveIntimacy88("friend-a");
        MessageFragment fragment = openMessageTabWithTwoMessages("me-a", "friend-a");
        // The intimacy page is opened first, so its list exists and holds its one row before the
        // deletion.
        RecyclerView intimacy = openIntimacyPage(fragment);
        ViewGroup pageTabs = fragment.requireView().findViewById(R.id.vViewPagerIndicator);
        // Back to the conversations page, the first page tab, where the deletion happens.
        pageTabs.getChildAt(0).performClick();
        RecyclerView conversations = child(fragment, ConversationListFragment.class).requireView()
                .findViewById(com.gj.rong.R.id.recycleView);
        await(() -> conversations.getChildCount() == 1);
        conversations.getChildAt(0).performLongClick();
        pick(com.gj.rong.R.string.delete_conversation);
        ShadowDialog.getLatestDialog().findViewById(com.gj.rong.R.id.btnCancel).performClick();
        // Success means the intimacy list, opened earlier, has emptied.
        await(() -> intimacy.getAdapter().getItemCount() == 0);
    }

    /** Adding a conversation the intimacy page lists keeps it listed. */
    @Test
    public void addingAListedConversationKeepsItOnTheIntimacyPage() throws Exception {
        serveIntimacy88("friend-b");
        MessageFragment fragment = openMessageTabWithTwoMessages("me-b", "friend-b");
        RecyclerView intimacy = openIntimacyPage(fragment);
        IntimacyListViewModel viewModel = new ViewModelProvider(child(fragment, IntimacyListFragment.class),
                new ViewModelProvider.NewInstanceFactory()).get(IntimacyListViewModel.class);
        // Adds the model already shown in row 0. The count staying at 1 shows it is not listed
        // twice.
        viewModel.addRongModel((RongModel) ((MultiTypeAdapter) intimacy.getAdapter()).getItems().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, intimacy.getAdapter().getItemCount());
    }

    /** Deleting a row from its menu on the intimacy page deletes the conversation. */
    @Test
    public void deleteOnTheIntimacyPageDeletesTheConversation() throws Exception {
        serveIntimacy88("friend-c");
        RecyclerView intimacy = openIntimacyPage(openMessageTabWithTwoMessages("me-c", "friend-c"));
        // The conversation must exist on the IM client first, so the later check that it is gone
        // means something.
        assertTrue(imListsConversationWith("friend-c"));
        intimacy.getChildAt(0).performLongClick();
        pick(com.gj.rong.R.string.delete_conversation);
        ShadowDialog.getLatestDialog().findViewById(com.gj.rong.R.id.btnCancel).performClick();
        await(() -> intimacy.getAdapter().getItemCount() == 0 && !imListsConversationWith("friend-c"));
    }

    /** Confirming "delete all" in a row's menu on the intimacy page deletes the conversations. */
    @Test
    public void deleteAllOnTheIntimacyPageDeletesTheConversations() throws Exception {
        serveIntimacy88("friend-d");
        RecyclerView intimacy = openIntimacyPage(openMessageTabWithTwoMessages("me-d", "friend-d"));
        assertTrue(imListsConversationWith("friend-d"));
        intimacy.getChildAt(0).performLongClick();
        pick(com.gj.rong.R.string.converstaion_delete_all);
        // The confirm button of the delete-all dialog.
        ShadowDialog.getLatestDialog().findViewById(com.gj.rong.R.id.btnConfirm).performClick();
        await(() -> !imListsConversationWith("friend-d"));
    }

    /** The server reports intimacy 88 with the friend, named Ann. */
    private void serveIntimacy88(String friend) {
        // Intimacy requests get the friend with 88, user info requests get the friend named Ann,
        // and every other path gets an empty data object.
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                return new MockResponse().setBody(path.startsWith("/mf/message/getIntimacy")
                        ? "{\"code\":0,\"msg\":\"\",\"data\":[{\"toUid\":\"" + friend + "\",\"intimacy\":88}]}"
                        : path.startsWith("/IM/getMessageUserInfoList")
                        ? "{\"code\":0,\"msg\":\"\",\"data\":[{\"uid\":\"" + friend + "\",\"nickname\":\"Ann\"}]}"
                        : "{\"code\":0,\"msg\":\"\",\"data\":{}}");
            }
        });
    }

    /** Switches to the intimacy page and waits for its one row. */
    private static RecyclerView openIntimacyPage(MessageFragment fragment) throws InterruptedException {
        ViewGroup pageTabs = fragment.requireView().findViewById(R.id.vViewPagerIndicator);
        pageTabs.getChildAt(1).performClick();
        RecyclerView list = child(fragment, IntimacyListFragment.class).requireView().findViewById(com.gj.rong.R.id.recycleView);
        // Waits for the one row, the friend who sent the two messages.
        await(() -> list.getChildCount() == 1);
        return list;
    }

    private static <T extends Fragment> T child(MessageFragment fragment, Class<T> type) {
        // Takes the first child fragment of the type. get() throws NoSuchElementException when
        // none is attached.
        return type.cast(fragment.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** Picks the entry with the given text in the row menu that is showing. */
    private static void pick(int text) throws InterruptedException {
        String label = RuntimeEnvironment.getApplication().getString(text);
        // The menu is the list inside the latest dialog. Its rows may appear only after layout,
        // hence the wait.
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(com.gj.rong.R.id.recyclerView);
        await(() -> menu.getChildCount() > 0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView entry = menu.getChildAt(i).findViewById(com.gj.rong.R.id.tvMessage);
            if (label.contentEquals(entry.getText())) {
                entry.performClick();
                return;
            }
        }
        // Fails the test when no menu row carries the label.
        throw new AssertionError("no menu entry " + label);
    }

    /** Whether the signed-in user's IM client lists a conversation with the target. */
    private static boolean imListsConversationWith(String targetId) {
        List<Conversation> listed = new ArrayList<>();
        // Results come back through the callback. If it has not run by the idle below, or reports
        // an error, the list stays empty and the answer is false.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                listed.addAll(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // Idling the main looper lets a callback posted there deliver the conversations.
        shadowOf(Looper.getMainLooper()).idle();
        return listed.stream().anyMatch(c -> targetId.equals(c.getTargetId()));
    }

    /**
     * Logs me in with two messages from friend waiting on the IM server and opens the main screen's
     * message tab. The IM client keeps each user's messages from test to test (other test classes
     * too), so each test logs in its own user.
     */
    private MessageFragment openMessageTabWithTwoMessages(String me, String friend) {
        // two messages from a friend wait on the IM server for "me"
        RongCloudDelegate.getInstance().connect(friend, null);
        // Sent while connected as the friend, with "me" as the target, so both messages wait for
        // "me".
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, me, TextMessage.obtain("hi"), null, null, null);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, me, TextMessage.obtain("there"), null, null, null);
        // The friend logs out before the main screen logs in as "me".
        RongCloudDelegate.getInstance().logout();
        // The IM token is set to the user id itself before the main screen connects.
        UserInfoConfig.getInstance().ryToken = me;
        main = LocalServerRule.openMainScreen(me);
        ChatMainActivity activity = main.get();
        ViewGroup tabs = activity.findViewById(R.id.main_tabs);
        // The message tab is found by its index among the main tabs and clicked.
        tabs.getChildAt(ChatMainActivity.messageTabIndex).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MessageFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageFragment).findFirst().get();
    }

    /** Runs the main looper until the condition holds (io work runs on its own threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms looper time and 20 ms real sleep, about five seconds of wall
        // time. The final assert fails if the condition still does not hold.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
