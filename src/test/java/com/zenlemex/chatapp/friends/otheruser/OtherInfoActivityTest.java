package com.zenlemex.chatapp.friends.otheruser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** F1: another user's profile asks the server for that user and shows the nickname it returns. */
@RunWith(RobolectricTestRunner.class)
public class OtherInfoActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    private OtherInfoActivity open() throws InterruptedException {
        UserInfoConfig.getInstance().id = "1";
        local.answer("/user/getUserInfo", "{\"id\":\"7\",\"nickname\":\"Ann\",\"gallery\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherInfoActivity.class)
                .putExtra(OtherInfoActivity.EXTRA_USER_ID, "7");
        OtherInfoActivity activity = Robolectric.buildActivity(OtherInfoActivity.class, intent).setup().get();
        assertNotNull(local.takeRequestTo("/user/getUserInfo?uid=7"));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theProfileShowsTheUserTheServerReturns() throws Exception {
        OtherInfoActivity activity = open();

        TextView title = activity.findViewById(com.sobot.chat.R.id.tvTitle);
        assertEquals("Ann", title.getText().toString());
    }

    /** F2: the follow button sends the user's uid to the attention API and turns to followed. */
    @Test
    public void followSendsTheUidAndMarksTheButton() throws Exception {
        OtherInfoActivity activity = open();
        TextView follow = activity.findViewById(R.id.tv_follow1);
        assertFalse(follow.isSelected());

        activity.findViewById(R.id.group_follow1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(local.takeRequestTo("/user/attention?attentionUid=7"));
        assertTrue(follow.isSelected());
    }
}
