package com.zenlemex.chatapp.friends.otheruser.activity;

import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * Base of the other-user profile page: a BaseMFragmentActivity whose subclass supplies the layout
 * and hosts the profile fragment.
 */
public abstract class OtherInfoBaseActivity extends BaseMFragmentActivity {
}
