// Stand-in for the China Mobile sign-in SDK (com.cmic.sso), an outside service no registry here serves: a page the SDK
// declares; no page is shown, it closes at once.
package com.cmic.sso.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

public class LoginAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
