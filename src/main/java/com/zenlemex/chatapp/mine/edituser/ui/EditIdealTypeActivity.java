/*
 * Hosts the ideal-type editor: start opens it for a result, and initWidgets places an
 * EditIdealTypeFragment in the container and pairs it with a SocialInfoPresenter.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.mine.edituser.presenter.SocialInfoPresenter;

public class EditIdealTypeActivity extends BaseMFragmentActivity {


    private EditIdealTypeFragment fragment;

    /**
     * 启动编辑理想型页面
     *
     * @param activity
     * @param requestCode
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, EditIdealTypeActivity.class);
        // Launched for a result so the caller receives the RESULT_OK intent that
        // EditIdealTypeFragment sets after a save.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit_ideal_type;
    }


    @Override
    protected void initMembersData(Bundle savedInstanceState) {
    }

    @Override
    public void initWidgets() {
        // Looking the fragment up first reuses one the fragment manager restored after recreation
        // instead of adding a second copy.
        fragment = (EditIdealTypeFragment) getSupportFragmentManager().findFragmentById(R.id.container_edit_ideal_type);
        if (fragment == null) {
            fragment = EditIdealTypeFragment.newInstance();
            FragmentUtils.addFragmentToContainer(getSupportFragmentManager(),
                    fragment, R.id.container_edit_ideal_type);
        }
        // A new presenter is built on every call, even for a restored fragment, and the activity
        // keeps no reference to it.
        new SocialInfoPresenter(fragment);
    }

    @Override
    protected void setEventsListeners() {

    }

}
