// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: controls an open sign-in page.
package cn.jiguang.verifysdk.auth;

import cn.jiguang.verifysdk.api.RequestCallback;

public class LoginAuthController {
    /** Closes the sign-in page; none is ever open here, so it answers that none was. */
    public void dismiss(boolean force, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(2, "no auth page to dismiss");
        }
    }
}
