/*
 * Builds platform AlertDialogs. createTitledDialog is where each dialog is built and shown, and
 * createMessageDialog resolves a string resource and then delegates to it.
 * ensureNotificationEnabled uses the same builder to send the user to the app's system details
 * page when notifications are blocked. Every dialog is shown before it is returned, so callers
 * never call show() themselves.
 */
package com.lormedex.calridex.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationManagerCompat;

import com.lormedex.calridex.R;

/**
 * Small alert dialogs shown from any activity.
 */
public class DialogUtils {

    /**
     * A message with a positive and a negative button; returns the dialog, already shown.
     */
    public static Dialog createTitledDialog(Activity activity, String message, int positiveText, int negativeText,
                                            DialogInterface.OnClickListener positive,
                                            DialogInterface.OnClickListener negative) {
        // Both button labels are string resource ids; with a null listener, a button still closes
        // the dialog when tapped.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(negativeText, negative)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * A message with two buttons, the first with its listener and then the second; returns the
     * dialog, already shown. A null listener only closes the dialog.
     */
    public static Dialog createMessageDialog(Activity activity, int message, int firstText, int secondText,
                                             DialogInterface.OnClickListener first,
                                             DialogInterface.OnClickListener second) {
        return createTitledDialog(activity, activity.getString(message), firstText, secondText, first, second);
    }

    /**
     * When the app's notifications are turned off, asks the user to turn them on in the system
     * settings, so that the one just followed can be heard from.
     */
    public static void ensureNotificationEnabled(Context context) {
        // The dialog needs an Activity to attach to, so any other context returns quietly, as it
        // also does when notifications are already allowed.
        if (!(context instanceof Activity) || NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return;
        }
        // The action string equals the platform's application details settings action, and the
        // "package" URI picks this app's page; passing null for "later" makes that button only
        // close the dialog.
        createTitledDialog((Activity) context, context.getString(R.string.open_push_hint), R.string.to_settings,
                R.string.later, (dialog, which) -> context.startActivity(
                        new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                                .setData(Uri.fromParts("package", context.getPackageName(), null))), null);
    }
}
