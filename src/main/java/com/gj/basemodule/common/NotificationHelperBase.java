/*
 * Shows a permission dialog and opens the system settings that grant the permission. Each public
 * method passes show() the tips, an optional button title and a click action. The action starts
 * either the app's notification settings page or the install-packages setting, in some cases for a
 * result.
 */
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
 * Guides the user to the system settings for a permission the app lacks: a dialog that lists what
 * is off, whose button opens the app's notification settings (or, for installs, the unknown-sources
 * setting).
 */
public class NotificationHelperBase {

    /** Opens the app's notification settings. */
    public static void goToOpenNotification(Context context) {
        Intent intent = notificationSettings(context);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the app's notification settings; the activity hears back under the request code. */
    public static void goToOpenNotification(Activity activity, int requestCode) {
        activity.startActivityForResult(notificationSettings(activity), requestCode);
    }

    public static Dialog showPermissionDialog(Context context, List<String> tips) {
        // A null action makes the button use the default "open" text, and the settings page opens
        // with no result.
        return show(context, tips, null, v -> goToOpenNotification(context));
    }

    /** The dialog's button, titled action, opens the notification settings for a result. */
    public static Dialog showPermissionDialog(Activity activity, List<String> tips, String action, int requestCode) {
        return show(activity, tips, action, v -> goToOpenNotification(activity, requestCode));
    }

    /** The dialog's button opens the setting that lets the app install packages. */
    public static Dialog showInstallUnknowPermissionDialog(Activity activity, List<String> tips, int requestCode) {
        return show(activity, tips, null, v -> {
            // On Android O and later, this opens the per-app install-sources page for this
            // package. Earlier versions get the general security settings instead.
            Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()))
                    : new Intent(Settings.ACTION_SECURITY_SETTINGS);
            activity.startActivityForResult(intent, requestCode);
        });
    }

    private static Dialog show(Context context, List<String> tips, String action, android.view.View.OnClickListener open) {
        // The tips are joined one per line, so ["A","B"] shows as A, a newline, then B. An empty
        // or null action falls back to the default button text. The cancel button has no listener
        // set here.
        Dialog dialog = new MessageDialog2.Builder(context)
                .setTitle(R.string.permission_dialog_title)
                .setMessage(TextUtils.join("\n", tips))
                .setPositiveText(TextUtils.isEmpty(action) ? context.getString(R.string.permission_dialog_open) : action)
                .setNegativeText(R.string.base_cancel)
                .setPositiveListener(open)
                .create();
        // The dialog is already showing when it is returned, so the caller only keeps it in order
        // to dismiss it.
        dialog.show();
        return dialog;
    }

    private static Intent notificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // EXTRA_APP_PACKAGE tells the settings page which app's notifications to show.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        return intent;
    }
}
