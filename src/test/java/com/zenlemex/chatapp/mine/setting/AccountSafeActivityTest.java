/*
 * Drives the account-safety page through both values of the shared UserInfoConfig.recordMobile
 * flag on one activity, then taps the deletion row. The flag is set before the activity is built,
 * so the first render reads false. The test then flips the flag and calls updateSaveStatus itself
 * to make the page read it again. The final check pops the intent the deletion row started.
 */
package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.activity.DeleteAccountAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.zenlemex.core.util.ToastUtils;

/** Account safety: the protection row follows the stored phone record and the deletion row opens deletion. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSafeActivityTest {

    @Test
    public void showsTheProtectionStateAndOpensDeletion() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        com.gj.basemodule.BaseApp.appContext = app;
        // Must be set before setup, because the first text is compared right after the page is
        // built.
        UserInfoConfig.getInstance().recordMobile = false;
        AccountSafeActivity activity = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        TextView state = activity.findViewById(R.id.tvSave);
        assertEquals(activity.getString(R.string.setting_account_status_unsale), state.getText().toString());

        UserInfoConfig.getInstance().recordMobile = true;
        // The label is recomputed only by this call here; changing the field alone is not what the
        // test relies on.
        activity.updateSaveStatus();
        assertEquals(activity.getString(R.string.setting_account_status_sale), state.getText().toString());

        activity.findViewById(R.id.ryDeleteAccount).performClick();
        // Robolectric records started intents instead of launching them; getNextStartedActivity
        // pops the most recent one, which is the one the deletion row sent.
        assertEquals(DeleteAccountAcitivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
