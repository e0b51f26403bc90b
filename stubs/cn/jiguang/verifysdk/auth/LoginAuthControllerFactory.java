// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: the page controller for a carrier.
package cn.jiguang.verifysdk.auth;

import android.content.Context;

public class LoginAuthControllerFactory {
    private static final LoginAuthController CONTROLLER = new LoginAuthController();

    public static LoginAuthController getController(Context context, String netOperator) {
        return netOperator == null ? null : CONTROLLER;
    }
}
