/*
 * Walks the family screens against a local mock server and checks the requests they send. The
 * requests are the square's day rank, a search and its second page, an application with its
 * reason, the head's deputy and kick actions reached from the me tab, and a notice edit. Tests
 * either queue replies in order with enqueue or fix a reply per path with answer. They read sent
 * requests back by arrival order or by path through takeRequestTo. confirm taps a member's more
 * button, picks a sheet item by its label and confirms the dialog that follows. await idles the
 * main looper between short sleeps until a condition holds, because some work finishes on other
 * threads.
 */
package com.zenlemex.chatapp.activity;

import static com.gj.rong.activity.RongConversationActivityTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenlemex.chatapp.mine.UserFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.mockwebserver.RecordedRequest;

/** The family square lists the day rank, a search pages through its results, and a family's page takes an application; the head sets a deputy and kicks a member from her family's page; a member edits the notice. */
@RunWith(RobolectricTestRunner.class)
public class FamilyScreensTest {
    @Rule
    public LocalServerRule local = new LocalServerRule();

    @Test
    public void theSquareShowsTheDayRank() throws Exception {
        // This queued reply answers the square's first request, the rank, and its one family Owls
        // must show on screen.
        local.server.enqueue(LocalServerRule.ok("{\"list\":[{\"fid\":\"f1\",\"name\":\"Owls\",\"pNum\":3}]}"));

        FamilySquareActivity activity = Robolectric.buildActivity(FamilySquareActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest rank = local.server.takeRequest();
        assertTrue(rank.getPath(), rank.getPath().startsWith("/mf/family/rank"));
        // The day rank is asked for in the form body, not in the path.
        assertTrue(rank.getBody().readUtf8().contains("type=day"));
        assertTrue(showsText(activity.getWindow().getDecorView(), "Owls"));
    }

    /** A search lists the families found; a load-more asks for the next page and appends its rows. */
    @Test
    public void aSearchLoadsItsNextPageOnLoadMore() throws Exception {
        // Two replies are queued in order, the search's first page and then the load-more's page,
        // with one row each, so the list ends with 2 rows.
        local.server.enqueue(LocalServerRule.ok("[{\"fid\":\"f1\",\"name\":\"Owls\"}]"));
        local.server.enqueue(LocalServerRule.ok("[{\"fid\":\"f2\",\"name\":\"Larks\"}]"));
        FamilySearchActivity activity = Robolectric.buildActivity(FamilySearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.etInput);
        input.setText("ow");
        // The search starts from the keyboard's search action rather than from a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadmore();
        // idleFor moves the looper clock 500 ms ahead, so tasks the load-more posts with a delay
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        String first = local.server.takeRequest().getBody().readUtf8();
        // The keyword goes in the fid field and pages count from 0, so the load-more must ask for
        // page 1.
        assertTrue(first, first.contains("fid=ow") && first.contains("page=0"));
        RecordedRequest next = local.server.takeRequest();
        String body = next.getBody().readUtf8();
        assertTrue(next.getPath(), next.getPath().startsWith("/mf/family/search"));
        assertTrue(body, body.contains("fid=ow") && body.contains("page=1"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aFamilyPageTakesAnApplicationWithItsReason() throws Exception {
        // answer fixes replies per path, so the page's info and members requests can arrive in
        // either order.
        local.answer("/mf/family/info", "{\"fid\":\"f1\",\"name\":\"Owls\",\"pNum\":3,\"inFamily\":false}");
        local.answer("/mf/family/members", "{\"list\":[]}");

        // FID_KEY names the family the page loads; here it is f1, which the apply body must carry.
        Intent intent = new Intent().putExtra("FID_KEY", "f1");
        FamilyDetailActivity activity = Robolectric.buildActivity(FamilyDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Owls", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());

        activity.findViewById(R.id.tvApply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The apply tap opens this dialog, which asks for a reason before anything is sent.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etReason)).setText("hi");
        dialog.findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The apply request is picked out by its path from among the requests the page sent, and
        // its body must carry the family id and the typed reason.
        String body = local.takeRequestTo("/mf/family/apply").getBody().readUtf8();
        assertTrue(body, body.contains("fid=f1") && body.contains("reason=hi"));
    }

    /** The head opens her family from the me tab; its page lists the members, and setting one as deputy or
     *  kicking one asks with the member's name and posts it. */
    @Test
    public void theHeadSetsADeputyAndKicksAMemberFromTheFamilyPage() throws Exception {
        // This must run before the main screen is built, because its setup starts those timers.
        RxJavaPlugins.reset(); // the main screen's timers need the real schedulers
        RxAndroidPlugins.reset();
        // This own-profile reply gives fid 77. The me tab is opened only after that fid reaches
        // UserInfoConfig.
        local.answer("/mf/user/getMyInfoAlt", "{\"uid\":\"9\",\"fid\":\"77\",\"birthday\":\"2000-05-20\"}");
        local.answer("/mf/family/info", "{\"fid\":\"77\",\"name\":\"Owls\",\"inFamily\":true}");
        // Ann, uid u5, is the member acted on, so her name must show in both confirm dialogs and
        // u5 must appear in both requests.
        local.answer("/mf/family/members", "{\"list\":[{\"uid\":\"u5\",\"nickname\":\"Ann\",\"identity\":3,\"id\":\"7\"}],\"identity\":1}");
        LocalServerRule.bindPushService();
        // The test starts the main screen as signed in. The finally block sets loggedIn back to
        // false so later tests do not start signed in.
        AppPrefs.getInstance().loggedIn = true;
        ActivityController<ChatMainActivity> main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        // try/finally destroys the main screen and clears loggedIn even when an assertion fails.
        try {
            // The profile comes back on io threads, so the test waits until fid 77 is stored
            // before tapping the me tab.
            await(() -> "77".equals(UserInfoConfig.getInstance().fid));
            ((ViewGroup) main.get().findViewById(R.id.main_tabs)).getChildAt(ChatMainActivity.meTabIndex).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            UserFragment me = (UserFragment) main.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof UserFragment).findFirst().get();
            ((AdapterView<?>) me.requireView().findViewById(R.id.gridViewMenuChat)).performItemClick(null, 0, 0);
            // Robolectric records started activities without launching them, so the family page is
            // built by hand from this intent.
            Intent next = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(FamilyDetailActivity.class.getName(), next.getComponent().getClassName());
            FamilyDetailActivity activity = Robolectric.buildActivity(FamilyDetailActivity.class, next).setup().get();
            RecyclerView list = activity.findViewById(R.id.flMembers).findViewById(R.id.recyclerView);
            // The member rows load asynchronously, so the test waits until Ann shows in the list.
            await(() -> showsText(list, "Ann"));

            // Setting a deputy must show Ann in the dialog's title and post updateRole with toUid
            // u5, type 1 and role 4.
            TextView title = confirm(list, R.string.family_set_deputy).findViewById(R.id.tvTitle);
            assertTrue(title.getText().toString(), title.getText().toString().contains("Ann"));
            String role = local.takeRequestTo("/mf/family/updateRole").getBody().readUtf8();
            assertTrue(role, role.contains("toUid=u5") && role.contains("type=1") && role.contains("role=4"));
            // Kicking must show Ann in the dialog's message and post only her uid.
            TextView message = confirm(list, R.string.family_tick_member).findViewById(R.id.tvMessage);
            assertTrue(message.getText().toString(), message.getText().toString().contains("Ann"));
            assertEquals("uid=u5", local.takeRequestTo("/mf/family/kickMember").getBody().readUtf8());
        } finally {
            main.pause().stop().destroy();
            AppPrefs.getInstance().loggedIn = false;
        }
    }

    /** Taps the first member's more button and the sheet's item, then confirms in the dialog it opens (returned). */
    private static Dialog confirm(RecyclerView list, int item) {
        // The list is measured and laid out by hand at 1000 by 1000 so it creates its row views;
        // without a layout, getChildAt(0) finds no row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).findViewById(R.id.rlMore).performClick();
        // The more button opens a sheet, which is now the latest dialog, and the first child of
        // its content holds one TextView per item.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // contentEquals compares the label with the row's CharSequence text by content, and
            // each row that matches is clicked.
            if (list.getContext().getString(item).contentEquals(((TextView) rows.getChildAt(i)).getText())) rows.getChildAt(i).performClick();
        }
        // The item's click opens a new confirm dialog, which replaces the sheet as the latest
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnConfirm).performClick();
        // Idling runs the request and reply work that the confirm posted, so the caller can take
        // the request right after.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Runs the main looper until the condition holds (io work runs on its own threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds run. Each round moves the looper clock 20 ms and sleeps 20 ms of real
        // time, so io threads get about 2 s in all.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A last idle and check come after the loop, so a timeout fails the test here with the
        // condition still false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** A member opens the notice from the family's page, sees the current one and saves a new one. */
    @Test
    public void aMemberEditsTheNoticeFromTheFamilyPage() throws Exception {
        // The info reply carries the current notice "old", which the edit screen must show.
        local.answer("/mf/family/info", "{\"fid\":\"f1\",\"name\":\"Owls\",\"announcement\":\"old\",\"inFamily\":true}");
        local.answer("/mf/family/members", "{\"list\":[]}");
        Intent intent = new Intent().putExtra("FID_KEY", "f1");
        FamilyDetailActivity detail = Robolectric.buildActivity(FamilyDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.tvAnnouncement).performClick();

        // Tapping the notice starts the edit screen, which is built from the recorded intent.
        Intent next = shadowOf(detail).getNextStartedActivity();
        FamilyDeclarationActivity notice = Robolectric.buildActivity(FamilyDeclarationActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText text = notice.findViewById(R.id.etName);
        assertEquals("old", text.getText().toString());
        text.setText("meet at nine");
        notice.findViewById(R.id.tvSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String body = local.takeRequestTo("/mf/family/save").getBody().readUtf8();
        // The body is matched exactly, so the fields must come in this order and spaces must be
        // encoded as %20.
        assertEquals("fid=f1&announcement=meet%20at%20nine", body);
        // Saving finishes the notice screen.
        assertTrue(notice.isFinishing());
    }
}
