package com.zenlemex.chatapp.activity;

import static com.gj.rong.activity.RongConversationActivityTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** G2: the family square lists the day rank, and a family's page takes an application; G4: the page lists the members; G5: a member edits the notice. */
@RunWith(RobolectricTestRunner.class)
public class FamilyScreensTest {
    @Rule
    public LocalServerRule local = new LocalServerRule();

    @Test
    public void theSquareShowsTheDayRank() throws Exception {
        local.server.enqueue(LocalServerRule.ok("{\"list\":[{\"fid\":\"f1\",\"name\":\"Owls\",\"pNum\":3}]}"));

        FamilySquareActivity activity = Robolectric.buildActivity(FamilySquareActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest rank = local.server.takeRequest();
        assertTrue(rank.getPath(), rank.getPath().startsWith("/mf/family/rank"));
        assertTrue(rank.getBody().readUtf8().contains("type=day"));
        assertTrue(showsText(activity.getWindow().getDecorView(), "Owls"));
    }

    @Test
    public void aFamilyPageTakesAnApplicationWithItsReason() throws Exception {
        local.answer("/mf/family/info", "{\"fid\":\"f1\",\"name\":\"Owls\",\"pNum\":3,\"inFamily\":false}");
        local.answer("/mf/family/members", "{\"list\":[]}");

        Intent intent = new Intent().putExtra("FID_KEY", "f1");
        FamilyDetailActivity activity = Robolectric.buildActivity(FamilyDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Owls", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());

        activity.findViewById(R.id.tvApply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etReason)).setText("hi");
        dialog.findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String body = local.takeRequestTo("/mf/family/apply").getBody().readUtf8();
        assertTrue(body, body.contains("fid=f1") && body.contains("reason=hi"));
    }

    @Test
    public void aFamilyPageListsItsMembers() throws Exception {
        local.answer("/mf/family/info", "{\"fid\":\"f1\",\"name\":\"Owls\",\"inFamily\":true}");
        local.answer("/mf/family/members", "{\"list\":[{\"uid\":\"u5\",\"nickname\":\"Ann\",\"identity\":3,\"id\":\"7\"}],\"identity\":1}");

        Intent intent = new Intent().putExtra("FID_KEY", "f1");
        FamilyDetailActivity activity = Robolectric.buildActivity(FamilyDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(showsText(activity.findViewById(R.id.flMembers), "Ann"));
    }

    /** Job G5: a member opens the notice from the family's page, sees the current one and saves a new one. */
    @Test
    public void aMemberEditsTheNoticeFromTheFamilyPage() throws Exception {
        local.answer("/mf/family/info", "{\"fid\":\"f1\",\"name\":\"Owls\",\"announcement\":\"old\",\"inFamily\":true}");
        local.answer("/mf/family/members", "{\"list\":[]}");
        Intent intent = new Intent().putExtra("FID_KEY", "f1");
        FamilyDetailActivity detail = Robolectric.buildActivity(FamilyDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.tvAnnouncement).performClick();

        Intent next = shadowOf(detail).getNextStartedActivity();
        FamilyDeclarationActivity notice = Robolectric.buildActivity(FamilyDeclarationActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText text = notice.findViewById(R.id.etName);
        assertEquals("old", text.getText().toString());
        text.setText("meet at nine");
        notice.findViewById(R.id.tvSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String body = local.takeRequestTo("/mf/family/save").getBody().readUtf8();
        assertEquals("fid=f1&announcement=meet%20at%20nine", body);
        assertTrue(notice.isFinishing());
    }
}
