// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: the app key's configuration. With no
// configuration server, it is a local one that allows token fetch and sign-in, with no carrier keys.
package cn.jiguang.verifysdk.model;

import android.content.Context;

import cn.jiguang.verifysdk.api.RequestCallback;

public class VerifyConfigManager {
    private static final VerifyConfigManager INSTANCE = new VerifyConfigManager();
    private final VerifyConfig config = new VerifyConfig();

    private VerifyConfigManager() {
        config.supported.add("verify_info");
        config.supported.add("logintoken_info");
    }

    public static VerifyConfigManager getInstance() {
        return INSTANCE;
    }

    /** Gives the request the configuration; true when it has one to go on with. */
    public boolean checkConfig(boolean isRealCheck, String type, AuthRequest request) {
        // isRealCheck and type are ignored here and the answer is always true, whereas the SDK's
        // check fails for a feature the app key does not have.
        request.config = config;
        return true;
    }

    public void refreshConfig(Context context, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(0, "local config");
        }
    }
}
