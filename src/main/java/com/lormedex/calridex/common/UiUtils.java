/*
 * Builds spinner dialogs from a ProgressBar inside an AlertDialog. The create methods leave
 * showing to the caller, and showLoadingDialog shows the dialog at once. showLoading manages one
 * shared dialog held in a static field, which dismissLoading and dismissProgressDialog close.
 * Because showLoading dismisses any earlier shared dialog first, at most one is held at a time.
 */
package com.lormedex.calridex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.widget.ProgressBar;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Progress dialogs and window helpers shared by the screens.
 */
public final class UiUtils {

    /** The loading dialog of {@link #showLoading}, closed by {@link #dismissLoading()}. */
    private static AlertDialog loadingDialog;

    private UiUtils() {
    }

    /**
     * A spinner dialog on a transparent window, not shown yet; back does not cancel it.
     */
    public static AlertDialog createProgressDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .create();
        // The window is checked before its background is set; if there is none, the dialog keeps
        // its default background.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * Like {@link #createProgressDialog(Context)}, on a white window.
     */
    public static AlertDialog createWhiteProgressDialog(Context context) {
        AlertDialog dialog = createProgressDialog(context);
        if (dialog.getWindow() != null) {
            // Replaces the transparent background that createProgressDialog set.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        return dialog;
    }

    /**
     * Creates and shows a progress dialog.
     */
    public static AlertDialog showLoadingDialog(Context context) {
        AlertDialog dialog = createProgressDialog(context);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the shared loading dialog; back cancels it, and cancelling drops the work in
     * disposables.
     */
    public static void showLoading(Activity activity, CompositeDisposable disposables) {
        // Closes any earlier shared dialog, so it is not left on screen once the field points to
        // the new one.
        dismissLoading();
        loadingDialog = createProgressDialog(activity);
        // Undoes the non-cancelable setting from createProgressDialog, so back can close this
        // dialog.
        loadingDialog.setCancelable(true);
        // clear disposes the running subscriptions but leaves the composite usable for new work.
        loadingDialog.setOnCancelListener(dialog -> disposables.clear());
        loadingDialog.show();
    }

    public static void dismissLoading() {
        // Dismisses only a dialog that is still showing; the field is cleared in every case, so
        // the next showLoading starts fresh.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public static void dismissProgressDialog() {
        dismissLoading();
    }

    /**
     * Keeps the window out of screenshots and the recent-apps preview.
     */
    public static void setSecureScreen(Activity activity) {
        // The flag stays on the window; nothing here clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
