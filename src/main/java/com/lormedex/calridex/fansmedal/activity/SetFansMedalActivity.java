/*
 * Wears-a-medal screen host: initMembers finds or adds one SetFansMedalFragment, and initPresenter
 * then ties a SetFansMedalPresenter to it.
 */
package com.lormedex.calridex.fansmedal.activity;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseMvpActivity;
import com.lormedex.calridex.fansmedal.fragment.SetFansMedalFragment;
import com.lormedex.calridex.fansmedal.presenter.SetFansMedalPresenter;
import com.gj.basemodule.utils.FragmentUtils;

// 佩戴勋章页面
public class SetFansMedalActivity extends BaseMvpActivity {

    private SetFansMedalFragment fragment;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, SetFansMedalActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_fans_medal;
    }

    @Override
    protected void initMembers() {
        // Reuses a fragment restored by the manager, so recreation does not stack a duplicate in
        // the container.
        fragment = (SetFansMedalFragment) getSupportFragmentManager().findFragmentById(R.id.container_set_fans_medal);
        if (fragment == null) {
            fragment = SetFansMedalFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.container_set_fans_medal);
        }
    }


    @Override
    protected void initPresenter() {
        // fragment must already be set by initMembers, otherwise the presenter would receive null.
        new SetFansMedalPresenter(fragment);
    }
}
