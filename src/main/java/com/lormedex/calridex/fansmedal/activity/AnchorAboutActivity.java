/*
 * Hosts the anchor-about screen. start picks between a web page and this activity, initMembers
 * places one AnchorAboutFragment in the container, and initPresenter binds an AnchorAboutPresenter
 * to that fragment.
 */
package com.lormedex.calridex.fansmedal.activity;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.base.BaseMvpActivity;
import com.lormedex.calridex.fansmedal.fragment.AnchorAboutFragment;
import com.lormedex.calridex.fansmedal.presenter.AnchorAboutPresenter;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.utils.CheckModeUtils;
import com.gj.basemodule.utils.FragmentUtils;

public class AnchorAboutActivity extends BaseMvpActivity {

    private AnchorAboutFragment fragment;

    public static void start(Activity context) {
        // When check mode is on, the caller gets a web page for the anchor-level path instead of
        // this activity.
        if (CheckModeUtils.isCheckMode()) {
            UrlActivity.open(context, WebConstants.getFullWebMDomain(WebConstants.GET_MY_ANCHOR_LEVEL_URL));
        } else {
            context.startActivity(new Intent(context, AnchorAboutActivity.class));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor_about;
    }

    @Override
    protected void initMembers() {
        // The fragment manager may already hold a restored fragment after recreation, and reusing
        // it keeps a second copy out of the same container.
        fragment = (AnchorAboutFragment) getSupportFragmentManager().findFragmentById(R.id.container_anchorabout);
        if (fragment == null) {
            fragment = AnchorAboutFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.container_anchorabout);
        }
    }


    @Override
    protected void initPresenter() {
        // Relies on initMembers having set fragment first; the presenter is not stored in a field.
        new AnchorAboutPresenter(fragment);
    }
}
