/*
 * Builds CommonDialog instances for refused profile actions and shows them at once, so callers
 * need only a Context and the text. Three builders do the work. showEditInfoDialog adds a confirm
 * button that reports an event and routes through ARouter to the profile editor, showMessage has
 * only a close button, and the no-message showAuthDialog routes to real-person verification. Every
 * other public method forwards to one of these three unchanged, and no state is kept between
 * calls.
 */
package cn.lormedex.calridex.ui.dialog;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.common.OperationHelper;
import com.lormedex.calridex.R;
import com.lormedex.calridex.ui.CommonDialog;

/**
 * The dialogs shown when the server refuses an action for the user's own profile: a message
 * that leads to editing the profile, a plain message (such as an avatar still under review), the
 * request to pass real-person verification, and a confirm dialog. Each kind is called under
 * several names.
 */
public final class AuthDialogHelper {

    /**
     * ARouter route paths of the two target screens, used only by the confirm listeners below.
     */
    private static final String EDIT_USER_INFO_PATH = "/chat/EditUserInfoActivity";
    private static final String REAL_VERIFY_PATH = "/chat/RealVerifyActivity";

    private AuthDialogHelper() {
    }

    /**
     * msg with a button that opens the profile editor; event is reported when it is tapped.
     */
    public static void showEditInfoDialog(Context context, String msg, String event) {
        new CommonDialog.Builder(context)
                .setMessage(msg)
                .setConfirmText(R.string.auth_dialog_edit_info)
                .setConfirmListener(v -> {
                    // The event is sent before the route is opened, and only when the confirm
                    // button is tapped, not when the dialog is shown.
                    OperationHelper.build().onEvent(event);
                    ARouter.getInstance().build(EDIT_USER_INFO_PATH).navigation(context);
                })
                .build()
                .show();
    }

    /**
     * Same dialog as showEditInfoDialog. Unlike the one-argument showAuthDialog overload further
     * down, this one leads to the profile editor, not to verification.
     */
    public static void showAuthDialog(Context context, String msg, String event) {
        showEditInfoDialog(context, msg, event);
    }

    public static void showMessageDialog(Context context, String msg, String event) {
        showEditInfoDialog(context, msg, event);
    }

    /**
     * msg with a single button that closes it.
     */
    public static void showMessage(Context context, String msg) {
        // No listener is set, so a tap reports nothing and opens no screen; the six audit and
        // notice methods below all end here.
        new CommonDialog.Builder(context)
                .setMessage(msg)
                .setSingleButton(true)
                .build()
                .show();
    }

    public static void showAvatarAuditDialog(Context context, String msg) {
        showMessage(context, msg);
    }

    public static void showAuditAvatarDialog(Context context, String msg) {
        showMessage(context, msg);
    }

    public static void showAuditDialog(Context context, String msg) {
        showMessage(context, msg);
    }

    public static void showAuthNotice(Context context, String msg) {
        showMessage(context, msg);
    }

    public static void showAuthNoticeDialog(Context context, String msg) {
        showMessage(context, msg);
    }

    public static void showAuthWarningDialog(Context context, String msg) {
        showMessage(context, msg);
    }

    /**
     * Asks the user to pass real-person verification, with a button that opens it.
     */
    public static void showAuthDialog(Context context) {
        // The text comes from string resources, so callers cannot change it; the five one-argument
        // aliases below all end here.
        new CommonDialog.Builder(context)
                .setMessage(R.string.auth_dialog_real_verify_msg)
                .setConfirmText(R.string.auth_dialog_real_verify)
                .setConfirmListener(v -> ARouter.getInstance().build(REAL_VERIFY_PATH).navigation(context))
                .build()
                .show();
    }

    public static void show(Context context) {
        showAuthDialog(context);
    }

    public static void showAuth(Context context) {
        showAuthDialog(context);
    }

    public static void showRealAuthDialog(Context context) {
        showAuthDialog(context);
    }

    public static void showTipDialog(Context context) {
        showAuthDialog(context);
    }

    public static void showVerifyDialog(Context context) {
        showAuthDialog(context);
    }

    public static void showLoginPrompt(Context context) {
        showAuthDialog(context);
    }

    /**
     * callback is called from the button listeners, so a null callback throws only when a button
     * is tapped, not when the dialog is built. No confirm text is set, so the button keeps
     * CommonDialog's default label.
     */
    public static void showConfirmDialog(Context context, String msg, ConfirmCallback callback) {
        new CommonDialog.Builder(context)
                .setMessage(msg)
                .setConfirmListener(v -> callback.onConfirm())
                .setCancelListener(v -> callback.onCancel())
                .build()
                .show();
    }
}
