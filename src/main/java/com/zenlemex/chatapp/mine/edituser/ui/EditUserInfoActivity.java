/*
 * Hosts the profile editor in a fragment container, reachable through the ARouter path on the
 * class as well as the two static launchers. initWidgets attaches or reuses an
 * EditUserInfoFragment and builds a UserAvatarPresenter for it, and onActivityResult hands every
 * returned result on to that fragment. The request code constants and EXTRA_FULL are shared keys;
 * EditIdealTypeFragment uses EXTRA_FULL for its result.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.mine.edituser.presenter.UserAvatarPresenter;

@Route(path = "/chat/EditUserInfoActivity")
public class EditUserInfoActivity extends BaseMFragmentActivity {
    public static final int REQUEST_CODE_100 = 100;
    public static final int REQUEST_CODE_101 = 101;
    public static final int REQUEST_CODE_103 = 103;
    public static final int REQUEST_CODE_104 = 104;
    public static final int REQUEST_CODE_105 = 105;
    public static final int REQUEST_CODE_106 = 106;
    public static final int REQUEST_CODE_107 = 107;
    public static final int REQUEST_CODE_108 = 108;
    public static final int REQUEST_CODE_109 = 109;
    /**
     * Holds the same value as REQUEST_CODE_103, so results under either name cannot be told apart
     * by value.
     */
    public static final int REQUEST_CODE_103_ALIAS = 103;
    public static final int REQUEST_CODE_MINUS_103 = -103;


    public static final String EXTRA_PERSON_INFO = "person_info";
    public static final String EXTRA_IS_EDITABLE = "is_editable";


    /**
     * Key under which EditIdealTypeFragment returns its full string along with RESULT_OK.
     */
    public static final String EXTRA_FULL = "extra_full";


    private EditUserInfoFragment fragment;

    /**
     * 启动编辑资料页面并等待结果
     *
     * @param activity
     * @param requestCode
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, EditUserInfoActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动编辑资料页面
     */
    public static void start(Context activity) {
        Intent intent = new Intent(activity, EditUserInfoActivity.class);
        // Uses startActivity, so no result comes back, unlike startForResult; any Context works
        // here.
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit_user_info;
    }


    @Override
    protected void initMembersData(Bundle savedInstanceState) {
    }

    @Override
    public void initWidgets() {
        // Reusing a restored fragment avoids stacking a second one in the container after
        // recreation.
        fragment = (EditUserInfoFragment) getSupportFragmentManager().findFragmentById(R.id.container_edit_user_info);
        if (fragment == null) {
            fragment = EditUserInfoFragment.newInstance();
            FragmentUtils.addFragmentToContainer(getSupportFragmentManager(),
                    fragment, R.id.container_edit_user_info);
        }
        new UserAvatarPresenter(fragment);
    }

    @Override
    protected void setEventsListeners() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result unfiltered; this depends on initWidgets having assigned fragment
        // before a result arrives.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
