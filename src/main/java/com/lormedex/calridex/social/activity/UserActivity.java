/*
 * Hosts the activity_user layout and nothing else: initPresenter and onRelease are empty, and
 * start opens it with a plain Intent from the caller's Context.
 */
package com.lormedex.calridex.social.activity;

import android.content.Context;
import android.content.Intent;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseMvpActivity;
import com.gj.basemodule.base.BaseMvpFragment;

public class UserActivity extends BaseMvpActivity {

    private BaseMvpFragment fragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onRelease() {
    }

}
