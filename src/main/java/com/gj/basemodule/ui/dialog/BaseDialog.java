/*
 * A Dialog subclass that adds nothing of its own; both constructors pass their arguments straight
 * to Dialog.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's plain dialogs.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
