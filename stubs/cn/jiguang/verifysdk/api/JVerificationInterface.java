// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves. No carrier is asked
// and no page is shown: init and pre-login succeed, and the sign-in page answers like a user who opens it and closes it
// (events 2 then 1, then code 6002), on the main thread. Only a test's own call to setLoginToken may make it answer
// 6000 with a token.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    public static final int CODE_INIT_SUCCESS = 8000;
    public static final int CODE_PRELOGIN_SUCCESS = 7000;
    public static final int CODE_LOGIN_SUCCESS = 6000;
    public static final int CODE_LOGIN_CANCELED = 6002;
    public static final int CODE_NOT_INIT = 2003;
    public static final int EVENT_PAGE_CLOSED = 1;
    public static final int EVENT_PAGE_SHOWN = 2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized;
    private static volatile String loginToken;
    private static JVerifyUIConfig uiConfig;

    /** For tests only: the token the following sign-ins answer with, or null to cancel as a user would. */
    public static void setLoginToken(String token) {
        loginToken = token;
    }

    /**
     * Ignored here, whereas the SDK uses this to turn its debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, RequestCallback<String> callback) {
        initialized = true;
        if (callback != null) {
            MAIN.post(() -> callback.onResult(CODE_INIT_SUCCESS, "init success"));
        }
    }

    public static boolean checkVerifyEnable(Context context) {
        // Only reports whether init ran; the SDK also checks whether the current network allows
        // one-tap sign-in.
        return initialized;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        // Stored but never read here, whereas the SDK draws its sign-in page from this config.
        uiConfig = config;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        MAIN.post(() -> listener.onResult(initialized ? CODE_PRELOGIN_SUCCESS : CODE_NOT_INIT,
                initialized ? "prelogin success" : "not init"));
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        final String token = loginToken;
        MAIN.post(() -> {
            if (!initialized) {
                listener.onResult(CODE_NOT_INIT, "not init", null);
                return;
            }
            if (eventListener != null) {
                eventListener.onEvent(EVENT_PAGE_SHOWN, "auth page shown");
                if (token == null) {
                    eventListener.onEvent(EVENT_PAGE_CLOSED, "auth page closed");
                }
            }
            if (token != null) {
                listener.onResult(CODE_LOGIN_SUCCESS, token, "CM");
            } else {
                listener.onResult(CODE_LOGIN_CANCELED, "login canceled by user", null);
            }
        });
    }
}
