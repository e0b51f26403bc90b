package com.gj.basemodule.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.gj.basemodule.R;
import com.gj.basemodule.ui.dialog.MessageDialog2;

import java.util.List;

/**
 * The notification prompt: a dialog that lists the permissions still off and leads to the app's
 * notification settings.
 */
public class NotificationHelperBase {

    /** Shows the prompt; its button opens the notification settings. */
    public static Dialog showPermissionDialog(Context context, List<String> tips) {
        return showPermissionDialog(context, tips, null, -1);
    }

    /**
     * Shows the prompt with the tips, one a line, and the action line under them; with a request
     * code, the settings are opened for a result.
     */
    public static Dialog showPermissionDialog(Context context, List<String> tips, String action, int requestCode) {
        String message = TextUtils.join("\n", tips);
        if (!TextUtils.isEmpty(action)) {
            message = message + "\n" + action;
        }
        Dialog dialog = new MessageDialog2.Builder(context)
                .setTitle(R.string.notification_permission_title)
                .setMessage(message)
                .setPositiveText(R.string.notification_permission_open)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(v -> {
                    if (requestCode >= 0 && context instanceof Activity) {
                        goToOpenNotification((Activity) context, requestCode);
                    } else {
                        context.startActivity(notificationSettings(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /** Opens the app's notification settings, for a result under the request code. */
    public static void goToOpenNotification(Activity activity, int requestCode) {
        activity.startActivityForResult(notificationSettings(activity), requestCode);
    }

    private static Intent notificationSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }
}
