/*
 * Implemented by callers of AuthDialogHelper.showConfirmDialog, which calls one method per button
 * tap.
 */
package cn.lormedex.calridex.ui.dialog;

/**
 * The choice made in a confirm dialog.
 */
public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
