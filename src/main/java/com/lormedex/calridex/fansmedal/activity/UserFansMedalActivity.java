/*
 * User's own fans-medal list screen: initMembers finds or adds one UserFansMedalFragment, and
 * initPresenter binds a FansMedalListPresenter to it.
 */
package com.lormedex.calridex.fansmedal.activity;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseMvpActivity;
import com.lormedex.calridex.fansmedal.fragment.UserFansMedalFragment;
import com.lormedex.calridex.fansmedal.presenter.FansMedalListPresenter;
import com.gj.basemodule.utils.FragmentUtils;

// 用户我的粉丝勋章页面
public class UserFansMedalActivity extends BaseMvpActivity {

    private UserFansMedalFragment fragment;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, UserFansMedalActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_fans_badge;
    }

    @Override
    protected void initMembers() {
        // A restored fragment is picked up here instead of adding another one after the activity
        // is recreated.
        fragment = (UserFansMedalFragment) getSupportFragmentManager().findFragmentById(R.id.container_user_fans_medal);
        if (fragment == null) {
            fragment = UserFansMedalFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.container_user_fans_medal);
        }
    }


    @Override
    protected void initPresenter() {
        // The list presenter works against the fragment set in initMembers, so that call has to
        // come first.
        new FansMedalListPresenter(fragment);
    }
}
