package com.lormedex.calridex.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A plain confirm dialog (a title with a positive and a negative button), built as the platform's
 * alert dialog.
 */
public class CommonDialog2 {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
