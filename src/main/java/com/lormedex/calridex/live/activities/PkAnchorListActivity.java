/*
 * Hosts the fragment that lists anchors for a PK match, started for a result with a mid string and
 * a social-PK flag as intent extras. initMembers() reads both extras. It reuses a fragment already
 * in container_pkanchorlist or builds one from the current user's id, the mid and the flag.
 * initPresenter() then attaches an OnlineAnchorPresenter to that fragment. When a child screen
 * started with FINISH_REQUEST_CODE returns RESULT_OK, this list closes as well.
 */
package com.lormedex.calridex.live.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lormedex.calridex.base.BaseMvpActivity;
import com.lormedex.calridex.live.fragment.PkAnchorListFragment;
import com.lormedex.calridex.live.messages.OnlineAnchorPresenter;
import com.calridex.videolive.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.FragmentUtils;

/**
 * PK 主播列表
 */
public class PkAnchorListActivity extends BaseMvpActivity {

    public static final String EXTRA_MID_KEY = "EXTAR_MID";

    private PkAnchorListFragment fragment;

    public static final String EXTRA_IS_SOCIAL_PK_KEY = "EXTRA_IS_SOCIAL_PK";
    private boolean isSocialPk;

    public static final int REQUEST_CODE = 999;

    public static void start(Activity activity, String mid) {
        // Plain starts are the non-social case, so isSocialPk goes through as false.
        startWithSocialPk(activity, mid, false);
    }

    public static void startWithSocialPk(Activity activity, String mid, boolean isSocialPk) {
        Intent intent = new Intent(activity, PkAnchorListActivity.class);
        intent.putExtra(EXTRA_MID_KEY, mid);
        intent.putExtra(EXTRA_IS_SOCIAL_PK_KEY, isSocialPk);
        // Callers get REQUEST_CODE (999) back in their own onActivityResult when this screen
        // finishes.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pkanchorlist;
    }

    @Override
    protected void initMembers() {
        // The fragment is looked up before one is created, so one the FragmentManager restored
        // after recreation is reused and not added a second time.
        fragment = (PkAnchorListFragment) getSupportFragmentManager().findFragmentById(R.id.container_pkanchorlist);
        String mid = getIntent().getStringExtra(EXTRA_MID_KEY);
        // A missing extra reads as false, the same value start() passes.
        isSocialPk = getIntent().getBooleanExtra(EXTRA_IS_SOCIAL_PK_KEY, false);
        if (fragment == null) {
            fragment = PkAnchorListFragment.newInstance(UserInfoConfig.getInstance().id, mid, isSocialPk);
            FragmentUtils.addFragmentToContainer(getSupportFragmentManager(), fragment, R.id.container_pkanchorlist);
        }
    }

    @Override
    protected void initPresenter() {
        // Relies on fragment and isSocialPk having been set in initMembers(); a null fragment
        // would reach the presenter otherwise.
        new OnlineAnchorPresenter(fragment, isSocialPk);
    }

    public static final int FINISH_REQUEST_CODE = 16;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, only goes to super and leaves the list
        // open.
        if (requestCode == FINISH_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();  // 子页面成功返回后关闭列表
        }
    }
}
