/*
 * Shows the permission dialog twice on a Robolectric activity, once with the permission name as a
 * string and once as its string resource id. Each time it reads the exception line and the second
 * hint back from the shown dialog and compares them with the format strings filled in with the
 * resolved name.
 */
package cn.lormedex.calridex.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lormedex.calridex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The missing-permission dialog names the permission in its exception line and in its second hint. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogBuilderTest {

    /**
     * Casts the found view to TextView, so an id missing from the dialog's layout fails with an
     * exception rather than an assertion message.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theSecondHintNamesThePermissionGivenAsTextOrResource() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Resolving the name once lets both dialogs be checked against the same expected texts.
        String mic = activity.getString(R.string.call_mic);

        Dialog byText = new PermissionDialogBuilder(activity).setException(mic).show();
        assertEquals(activity.getString(R.string.common_dialog_permission_exception, mic),
                text(byText, R.id.dialog_permission_exception));
        assertEquals(activity.getString(R.string.common_dialog_permission_method_2, mic),
                text(byText, R.id.dialog_permission_method_2));

        // The resource-id form must give exactly the texts of the string form, so the assertions
        // below repeat the ones above.
        Dialog byResource = new PermissionDialogBuilder(activity).setException(R.string.call_mic).show();
        assertEquals(activity.getString(R.string.common_dialog_permission_exception, mic),
                text(byResource, R.id.dialog_permission_exception));
        assertEquals(activity.getString(R.string.common_dialog_permission_method_2, mic),
                text(byResource, R.id.dialog_permission_method_2));
    }
}
