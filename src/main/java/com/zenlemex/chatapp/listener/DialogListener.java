/*
 * Callback contract that is told when a BaseDialogFragment is shown and when it is dismissed, and
 * receives that dialog.
 */
package com.zenlemex.chatapp.listener;

import com.zenlemex.chatapp.fragments.BaseDialogFragment;

public interface DialogListener {

    void onDialogShown(BaseDialogFragment dialog);

    void onDialogDismissed(BaseDialogFragment dialog);

}
