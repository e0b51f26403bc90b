/*
 * Opens another user's profile page by hosting an OtherUserFragment in frameContainer. start logs
 * a ClickPersonalHomepage event, then passes the user id as an Intent extra.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fourwy.mlynf.R;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.friends.otheruser.fragment.OtherUserFragment;

/**
 * Registered with ARouter under this path, so it can be opened by path as well as through start.
 */
@Route(path = "/chat/OtherInfoActivity")
public class OtherInfoActivity extends OtherInfoBaseActivity {
    public static final String EXTRA_USER_ID = "USER_ID";
    private OtherUserFragment userFragment;

    public static void start(Context context, String otherUid) {
        OperationHelper.build().onEvent("ClickPersonalHomepage");
        Intent intent = new Intent(context, OtherInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USER_ID, otherUid);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void initView() {
        // After the activity is recreated, the fragment manager has already restored the fragment,
        // so it is found here and not added a second time.
        userFragment = (OtherUserFragment) getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        if (userFragment == null) {
            // A missing USER_ID extra falls back to an empty string for the fragment's uid.
            userFragment = OtherUserFragment.newInstance(getIntent().getExtras().getString(EXTRA_USER_ID, ""));
            FragmentUtils.addFragment(getSupportFragmentManager(), userFragment, R.id.frameContainer);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


}
