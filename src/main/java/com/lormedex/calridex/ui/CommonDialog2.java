/*
 * Gives callers a Builder that is the platform AlertDialog.Builder under this name, adding nothing
 * to it.
 */
package com.lormedex.calridex.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The plain alert dialog with a title and two buttons: its builder is the system one.
 */
public class CommonDialog2 {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
