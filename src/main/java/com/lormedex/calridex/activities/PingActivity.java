/*
 * Supplies only its layout to the base activity and wires the back control to close the page;
 * nothing else on the page gets any behaviour.
 */
package com.lormedex.calridex.activities;

import android.os.Bundle;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * The settings list's "帮助中心" page (SettingsActivity opens it); the code gives it nothing more
 * than its title and the back button.
 */
public class PingActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ping;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }
}
