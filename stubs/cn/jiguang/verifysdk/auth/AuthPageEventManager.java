// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: who hears the sign-in page's events.
package cn.jiguang.verifysdk.auth;

import cn.jiguang.verifysdk.api.AuthPageEventListener;

public class AuthPageEventManager {
    private static AuthPageEventListener listener;
    private static boolean setByPublicApi;

    public static synchronized void setListener(AuthPageEventListener l) {
        listener = l;
        setByPublicApi = true;
    }

    /** Drops the listener; a call from inside the SDK leaves one the app set through the public API. */
    public static synchronized void clearListener(boolean isFromPublicApi) {
        if (isFromPublicApi || !setByPublicApi) {
            listener = null;
            setByPublicApi = false;
        }
    }

}
