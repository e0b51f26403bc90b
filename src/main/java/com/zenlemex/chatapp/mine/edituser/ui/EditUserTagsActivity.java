/*
 * Hosts the tag editor; startForResult sends a boolean EXTRA_TAG_INTEREST flag saying whether
 * interest tags are edited. initWidgets passes the launch extras to a new EditUserTagsFragment, or
 * reuses a restored one, and pairs the fragment with a TagsPresenter.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.mine.edituser.presenter.TagsPresenter;

public class EditUserTagsActivity extends BaseMFragmentActivity {


    private EditUserTagsFragment fragment;

    public static final String EXTRA_TAG_INTEREST = "tag_interest";


    /**
     * 启动编辑标签页面
     *
     * @param activity
     * @param tagsType 是否为兴趣标签
     * @param requestCode
     */
    public static void startForResult(Activity activity, boolean tagsType, int requestCode) {
        Intent intent = new Intent(activity, EditUserTagsActivity.class);
        intent.putExtra(EXTRA_TAG_INTEREST, tagsType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit_user_tags;
    }


    @Override
    protected void initMembersData(Bundle savedInstanceState) {
    }

    @Override
    public void initWidgets() {
        fragment = (EditUserTagsFragment) getSupportFragmentManager().findFragmentById(R.id.container_edit_user_tags);
        if (fragment == null) {
            // The intent extras, including EXTRA_TAG_INTEREST, reach the fragment only when it is
            // first created; a restored fragment is not given them again.
            fragment = EditUserTagsFragment.newInstance(getIntent().getExtras());
            FragmentUtils.addFragmentToContainer(getSupportFragmentManager(),
                    fragment, R.id.container_edit_user_tags);
        }
        // A new presenter is built on every call, and the activity keeps no reference to it.
        new TagsPresenter(fragment);
    }

    @Override
    protected void setEventsListeners() {

    }

}
