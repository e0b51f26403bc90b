/*
 * Shows OthersGalleryFragment for one user, with a title built from that user's nickname; start()
 * passes the uid and nickname as intent extras. initViews finds the existing fragment or adds a
 * new one for the uid, and also looks up titleView. initData then writes the title to titleView,
 * so it depends on initViews having run first.
 */
package com.zenlemex.chatapp.match.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.match.fragment.OthersGalleryFragment;

import tv.zenlemex.core.util.ToastUtils;

public class OtherGalleryActivity extends BaseMFragmentActivity {

    public static final String EXTRA_UID = "OTHER_GALLERY_UID";
    public static final String EXTRA_NICKNAME = "OTHER_GALLERY_NICKNAME";

    public static void start(Context context, String uid, String nickname) {
        Intent intent = new Intent(context, OtherGalleryActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        context.startActivity(intent);
    }

    private OthersGalleryFragment galleryFragment;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With an intent the title is filled in with the nickname; without one, the plain gallery
        // title is used.
        if (getIntent() != null) {
            String nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
            titleView.setText(ToastUtils.getString(R.string.gallery_title, new Object[]{nickname}));
        } else {
            titleView.setText(ToastUtils.getString(R.string.gallery));
        }
    }

    @Override
    public void initViews() {
        // After recreation the fragment manager restores the fragment in fl_container; reusing it
        // avoids adding a second gallery on top.
        galleryFragment = (OthersGalleryFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (galleryFragment == null) {
            String uid = mActivity.getIntent().getStringExtra(EXTRA_UID);
            galleryFragment = OthersGalleryFragment.FACTORY.newInstance(uid);
            FragmentUtils.addFragment(getSupportFragmentManager(), galleryFragment, R.id.fl_container);
        }
        // The title view's id comes from the com.sobot.chat R class, not this app's R.
        titleView = (TextView) mActivity.findViewById(com.sobot.chat.R.id.tvTitle);
    }

    @Override
    protected void initListener() {
        mActivity.findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }
}
