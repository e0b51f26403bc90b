package com.lormedex.calridex.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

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
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(negativeText, negative)
                .create();
        dialog.show();
        return dialog;
    }
}
