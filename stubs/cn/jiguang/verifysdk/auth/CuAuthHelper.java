// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: the carrier's token service. No carrier
// is reached: a token request fails (code 2001).
package cn.jiguang.verifysdk.auth;

import android.content.Context;

import cn.jiguang.verifysdk.model.AuthRequest;

public class CuAuthHelper {
    private static final CuAuthHelper INSTANCE = new CuAuthHelper();

    public static CuAuthHelper getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * appId and appKey are unused here; the SDK sends them to the carrier to get a token.
     */
    public void requestToken(String appId, String appKey, AuthRequest request) {
        request.result = "fetch token failed";
        request.sendCode(2001);
    }
}
