// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: the carrier's token service. No carrier
// is reached: a token request fails (code 2001).
package cn.jiguang.verifysdk.auth;

import android.content.Context;

import cn.jiguang.verifysdk.model.AuthRequest;

public class CtAuthHelper {
    private static final CtAuthHelper INSTANCE = new CtAuthHelper();

    public static CtAuthHelper getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * context, appId and appKey are unused here; the SDK sends the keys to the carrier.
     */
    public void requestToken(Context context, String appId, String appKey, AuthRequest request) {
        request.result = "fetch token failed";
        request.sendCode(2001);
    }
}
