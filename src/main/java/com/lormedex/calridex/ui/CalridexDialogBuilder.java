/*
 * Wraps a CommonDialog.Builder. The setters write into it, show builds and shows a new
 * CommonDialog, and dismiss closes the dialog made by the latest show.
 */
package com.lormedex.calridex.ui;

import android.content.Context;
import android.view.View;

/**
 * A message dialog with a positive and a negative button, set up step by step and then shown; a
 * button's listener runs before the dialog closes.
 */
public class CalridexDialogBuilder {
    private final CommonDialog.Builder builder;
    private CommonDialog dialog;

    public CalridexDialogBuilder(Context context) {
        builder = new CommonDialog.Builder(context);
    }

    /**
     * Makes nothing; the dialog is created only in show.
     */
    public CalridexDialogBuilder build() {
        return this;
    }

    public CalridexDialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public CalridexDialogBuilder setNegativeButton(CharSequence text, View.OnClickListener listener) {
        builder.setCancelText(text).setCancelListener(listener);
        return this;
    }

    public CalridexDialogBuilder setPositiveButton(CharSequence text, View.OnClickListener listener) {
        builder.setConfirmText(text).setConfirmListener(listener);
        return this;
    }

    public void show() {
        // Each call creates a new dialog, and dismiss reaches only the newest one.
        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {
        // Before any show there is nothing to close.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
