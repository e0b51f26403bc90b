// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: counts of fetched tokens.
package cn.jiguang.verifysdk.model;

import android.content.Context;

public class VerifyStatManager {
    private static final VerifyStatManager INSTANCE = new VerifyStatManager();
    private int fetched;
    private int failed;

    public static VerifyStatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onTokenFetched(Context context, boolean success) {
        if (success) {
            fetched++;
        } else {
            failed++;
        }
    }
}
