/*
 * Shows another user's photo album in an OthersGalleryFragment placed in fl_container, under a
 * title built from the nickname in the launch intent. start puts the album list, nickname and user
 * id into the intent under the public key constants. initMembers attaches the fragment and finds
 * the title view, and initData then sets the title text. The back row finishes the activity.
 */
package com.zenlemex.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.otheruser.fragment.OthersGalleryFragment;

import java.util.ArrayList;

import tv.zenlemex.core.util.ToastUtils;

public class GalleryActivity extends BaseMFragmentActivity
{
    /**
     * Extra keys are public constants so that other classes can use the same keys for these
     * extras.
     */
    public static final String GALLERY_LIST_EXTRA_KEY = "GALLERY_ACTIVITY_KEY";
    public static final String GALLERY_NICKNAME_EXTRA_KEY = "GALLERY_ACTIVITY_NICKNAME";
    public static final String GALLERY_USER_ID_EXTRA_KEY = "gallery_activity_user_id";
    private OthersGalleryFragment galleryFragment;
    private TextView titleView;
    public static void start(Context context, ArrayList<AlbumBean> albumBeans, String nickname, String userId)
    {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putParcelableArrayListExtra(GALLERY_LIST_EXTRA_KEY, albumBeans);
        intent.putExtra(GALLERY_NICKNAME_EXTRA_KEY, nickname);
        intent.putExtra(GALLERY_USER_ID_EXTRA_KEY, userId);
        context.startActivity(intent);

    }
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_gallery;
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        if (getIntent() != null)
        {
            String nickname = getIntent().getStringExtra(GALLERY_NICKNAME_EXTRA_KEY);
            // The nickname is formatted into the gallery_title string. If the extra is absent, a
            // null nickname is passed to the formatter.
            titleView.setText(ToastUtils.getString(R.string.gallery_title, new Object[]{nickname}));
        } else
        {
            titleView.setText(ToastUtils.getString(R.string.gallery));

        }
    }

    @Override
    public void initMembers()
    {
        // Reuses a fragment already in the container, for example one restored after recreation,
        // so a second copy is not added on top.
        galleryFragment = (OthersGalleryFragment)getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (galleryFragment == null)
        {
            galleryFragment = new OthersGalleryFragment();
            FragmentUtils.addFragment(getSupportFragmentManager(), galleryFragment, R.id.fl_container);
        }
        // The title view is looked up by an id from the sobot chat R class, not the app's own R.
        titleView = (TextView)mActivity.findViewById(com.sobot.chat.R.id.tvTitle);
    }

    @Override
    protected void initListeners()
    {
        mActivity.findViewById(R.id.rlBack).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v)
    {
        finish();
    }
}
