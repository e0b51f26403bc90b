// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: the China Telecom sign-in page the SDK declares; no page is shown, it closes at once.
package cn.jiguang.verifysdk;

import android.app.Activity;
import android.os.Bundle;

public class CtLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
