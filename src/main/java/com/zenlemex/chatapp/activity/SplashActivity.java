package com.zenlemex.chatapp.activity;

import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * The base of {@link MainActivity}: a screen on the base activity's steps (layout, members, listeners, data), which
 * its subclass fills in.
 */
public abstract class SplashActivity extends BaseMFragmentActivity {
}
