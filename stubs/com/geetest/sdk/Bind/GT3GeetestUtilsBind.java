// Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk), an outside verification service no registry here
// serves. No captcha is shown and no server is asked: a verification answers like a user who closes the dialog.
// Only a test's own call to setDialogResult may set a result that is answered as passed.
package com.geetest.sdk.Bind;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GT3GeetestUtilsBind {
    /** gt3CloseDialog reason: closed by the user. */
    public static final int CLOSED_BY_USER = 1;
    private static volatile String dialogResult;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean done;

    public GT3GeetestUtilsBind(Context context) {
    }

    /** For tests only: the result the following verifications pass with, or null to close as a user would. */
    public static void setDialogResult(String result) {
        dialogResult = result;
    }

    public void setDialogTouch(boolean touch) {
    }

    public void setTimeout(int timeout) {
    }

    public void setWebviewTimeout(int timeout) {
    }

    public void getGeetest(Context context, String captchaURL, String validateURL, String apiJson,
                           GT3GeetestBindListener listener) {
        done = false;
        String result = dialogResult;
        handler.post(() -> {
            if (result != null) {
                listener.gt3DialogSuccessResult(result);
            } else if (!done) {
                listener.gt3CloseDialog(CLOSED_BY_USER);
            }
        });
    }

    public void gt3TestFinish() {
        done = true;
    }

    public void gt3TestClose() {
        done = true;
    }
}
