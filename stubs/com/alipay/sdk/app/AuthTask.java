// Stand-in for the Alipay SDK (com.alipay.sdk), an outside sign-in service no registry here serves: every sign-in
// answers like a user who cancels (resultStatus 6001), in the SDK's result format. Only a test's own call to
// setResult may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class AuthTask {
    private static final String CANCELED = "resultStatus={6001};memo={用户取消};result={}";
    private static volatile String result = CANCELED;

    public AuthTask(Activity activity) {
    }

    /** For tests only: the whole result string the following sign-ins answer with. */
    public static void setResult(String answer) {
        result = answer;
    }

    /**
     * Returns at once; the SDK's blocking call must run off the main thread.
     */
    public String auth(String authInfo, boolean isShowLoading) {
        return result;
    }
}
